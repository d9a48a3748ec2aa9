/*
 * Draws the bottom navigation bar with three tabs, highlights the tab that matches the current
 * back stack route, and navigates when a tab is tapped. calculateSelectedTab decides the
 * highlight, including for other screens whose routes share a tab's root.
 * handleDefaultBottomNavigationBackStack sets the back stack options applied to every tab
 * navigation.
 */
package com.fenvitix.playvod.ui.navigation

import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.currentBackStackEntryAsState

import com.fenvitix.playvod.theme.bottomNavigationItemColor
import com.fenvitix.playvod.ui.main.components.NavigationItem

@Composable
fun BottomNavigationBar(modifier: Modifier, navController: NavController) {
    // Each pair links a tab's item to the test tag placed on its icon.
    val items = listOf(
        Pair(NavigationItem.Home, "home-btn"),
        Pair(NavigationItem.Downloads, "download-btn"),
        Pair(NavigationItem.MyStuff, "stuff-btn")
    )

    BottomNavigation(
        modifier = modifier,
        backgroundColor = MaterialTheme.colors.background,
        contentColor = bottomNavigationItemColor
    ) {
        // Reading the back stack as state makes the bar recompose after every navigation, so the
        // highlight follows the current route.
        val backstackEntry by navController.currentBackStackEntryAsState()
        val currentRoute = backstackEntry?.destination?.route

        // Labels are resolved through the application context rather than the composition's own
        // context.
        val context = LocalContext.current.applicationContext
        items.forEach { (navigationItem, testTag) ->
            val selected = calculateSelectedTab(
                navigationItem = navigationItem,
                currentRoute = currentRoute
            )
            BottomNavigationItem(
                selected = selected,
                onClick = {
                    navController.navigate(navigationItem.route) {
                        // Applied on each tap, so repeated taps on tabs never stack extra copies
                        // of tab screens.
                        handleDefaultBottomNavigationBackStack(navController)
                    }
                },
                icon = {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = if(selected) navigationItem.selectedIcon else navigationItem.icon),
                        contentDescription = null,
                        modifier = Modifier
                            .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
                            .testTag(testTag)
                    )
                },
                label = {
                    Text(
                        context.getString(navigationItem.titleId)
                    )
                },
                alwaysShowLabel = false,
                selectedContentColor = bottomNavigationItemColor,
                unselectedContentColor = MaterialTheme.colors.primary.copy(alpha = 0.4f)
            )
        }
    }
}

// A tab is selected when the route matches it exactly, or when the route belongs to a known
// screen that shares the tab's root.
fun calculateSelectedTab(
    navigationItem: NavigationItem,
    currentRoute: String?
): Boolean {
    // Order matters, because firstOrNull takes the first item whose route is a prefix of the
    // current route; an earlier route that is a prefix of a later one wins.
    val rootNavigationItems = listOf(
        NavigationItem.Home,
        NavigationItem.Downloads,
        NavigationItem.MyStuff,
        NavigationItem.Zoom,
        NavigationItem.Player,
        NavigationItem.DebugView
    )
    return if (currentRoute == navigationItem.route) {
        true
    } else {
        // With a route built as Player's route plus a suffix, Player is found and its root is
        // compared with the tab's root. A null route passes no prefix check, so this yields false.
        rootNavigationItems.firstOrNull { currentRoute?.startsWith(it.route) == true }
            ?.let { it.root == navigationItem.root } ?: false
    }
}

fun NavOptionsBuilder.handleDefaultBottomNavigationBackStack(
    navController: NavController
) {
    // Pops everything above the graph's start destination and saves the state of the popped
    // entries.
    popUpTo(navController.graph.findStartDestination().id) {
        saveState = true
    }
    launchSingleTop = true
    // Saved state is not restored, so a reopened tab starts fresh.
    restoreState = false
}
