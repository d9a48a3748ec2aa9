/*
 * Shows a full-screen onboarding dialog: a three-page swipeable carousel over a background image,
 * with a skip link, a page indicator and a continue button. The caller owns the open flag as a
 * MutableState<Boolean>. Both buttons clear it through close; skip then calls onSkipClick, and
 * continue calls triggerDialog from a coroutine. Each page sends a SnowPlowTracker screen view
 * when the pager settles on it. PageIndicator reads the pager's scroll position through the offset
 * extensions to size and tint each dot.
 */
package com.fenvitix.playvod.ui.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fenvitix.playvod.R
import com.fenvitix.playvod.theme.PlayVODTheme
import com.fenvitix.playvod.tracker.SnowPlowTracker
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * The order here maps pager indices to pages, and both the pager's page count and the number of
 * indicator dots come from its size. A new entry also needs its own branch in the pager's when, or
 * it falls into the empty else and shows nothing.
 */
val pages = listOf(Page.TonsOfMovies, Page.NoWifi, Page.NoStress)

@Composable
fun OnboardingDialog(
    isOpen: MutableState<Boolean>,
    triggerDialog: () -> Unit,
    onSkipClick: () -> Unit,
    userServiceDCB: Boolean
) {
    // Nothing is composed while the flag is false, so setting it false from any path removes the
    // Dialog on the next recomposition.
    if (isOpen.value) {
        // Keying on isOpen keeps the same lambda instance across recompositions for as long as the
        // same state object is passed in.
        val onCloseDialog = remember(isOpen) {
            { isOpen.value = false }
        }
        // Dismissing here, by back press or a tap outside, only clears the flag; it calls neither
        // onSkipClick nor triggerDialog. usePlatformDefaultWidth = false lets the content span the
        // full window width instead of the platform dialog width.
        Dialog(
            onDismissRequest = onCloseDialog,
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = true)
        ) {
            OnboardingContainer(
                isOpen = isOpen,
                userServiceDCB = userServiceDCB,
                triggerDialog = triggerDialog,
                onSkipClick = onSkipClick
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun OnboardingContainer(
    isOpen: MutableState<Boolean>,
    userServiceDCB: Boolean,
    triggerDialog: () -> Unit,
    onSkipClick: () -> Unit
) {
    // The page count lambda reads pages.size, so the pager has three pages.
    val pagerState = rememberPagerState { pages.size }
    // The continue button uses this scope, which is tied to this composable's place in the
    // composition.
    val coroutineScope = rememberCoroutineScope()
    Box(modifier = Modifier.fillMaxSize()) {
        // Background layer drawn first, so the column below is laid out on top of it; FillWidth
        // scales the image to the box width.
        Image(
            painter = painterResource(id = R.drawable.onboarding_background),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillWidth
        )

        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // testTagsAsResourceId exposes the testTag as a resource id in the semantics tree, and
            // align(End) pushes the skip button to the right edge of the outer column.
            val modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-skip-btn")
                .align(Alignment.End)

            // The flag is cleared before onSkipClick runs. Keying on both values rebuilds the
            // lambda only when the caller passes a different state or callback.
            val onSkip = remember(isOpen, onSkipClick) {
                {
                    close(isOpen)
                    onSkipClick()
                }
            }

            TextButton(
                onClick = onSkip,
                modifier = modifier
            ) {
                Text(
                    text = stringResource(id = R.string.ONBOARDING_SKIP),
                    textDecoration = TextDecoration.Underline,
                    color = MaterialTheme.colors.onBackground
                )
            }

            // Takes 90% of the width and is centred by the outer column's CenterHorizontally; its
            // own children start-align unless they set their own alignment.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Image(
                    painter = painterResource(id = R.drawable.topbar_logo),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )


                // The pager takes 75% of the height it is offered, leaving room below for the
                // dots, the spacer and the continue button.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .semantics { testTagsAsResourceId = true }
                        .testTag("onboarding-carousel")
                        .fillMaxHeight(0.75f)
                ) { pageIndex ->
                    when (pages[pageIndex]) {
                        Page.TonsOfMovies -> {
                            // The screen view is sent once each time the pager settles on this
                            // page, not on every composition or recomposition.
                            if (pagerState.settledPage == pageIndex) {
                                LaunchedEffect(Unit) {
                                    SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.Onboarding1)
                                }
                            }
                            TonsOfMoviesPage()
                        }

                        Page.NoWifi -> {
                            // Same rule as the first page, reporting Onboarding2 for the second
                            // index.
                            if (pagerState.settledPage == pageIndex) {
                                LaunchedEffect(Unit) {
                                    SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.Onboarding2)
                                }
                            }
                            NoWifiPage()
                        }

                        Page.NoStress -> {
                            // Same rule again, reporting Onboarding3 for the third index.
                            if (pagerState.settledPage == pageIndex) {
                                LaunchedEffect(Unit) {
                                    SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.Onboarding3)
                                }
                            }
                            // userServiceDCB affects only this page, where it chooses the body
                            // text.
                            NoStressPage(userServiceDCB = userServiceDCB)
                        }

                        else -> {

                        }
                    }
                }

                PageIndicator(pagerState, Modifier)
                // Takes 20% of the height it is offered, separating the dots from the continue
                // button.
                Spacer(Modifier.fillMaxHeight(0.2f))

                val stroke = BorderStroke(1.dp, MaterialTheme.colors.secondary)
                val contentButtonModifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag("onboarding-continue-btn")
                    .fillMaxWidth()
                OutlinedButton(
                    onClick = {
                        coroutineScope.launch {
                            close(isOpen)
                            triggerDialog()
                        }
                    },
                    modifier = contentButtonModifier,
                    border = stroke
                ) {
                    Text(
                        text = stringResource(id = R.string.ONBOARDING_CONTINUE),
                        color = MaterialTheme.colors.onBackground
                    )
                }
            }
        }
    }
}

/**
 * Shared by the skip and continue paths. It only flips the flag, and the Dialog in
 * OnboardingDialog disappears on the next recomposition.
 */
internal fun close(isOpen: MutableState<Boolean>) {
    isOpen.value = false
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PageIndicator(
    state: PagerState,
    modifier: Modifier
) {
    // Each dot sits in a fixed 22.dp box, so a dot growing up to 16.dp never moves its neighbours.
    val size = 22.dp
    Row(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(0.1f),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One dot per entry in pages; only the index is used.
        pages.forEachIndexed { index, _ ->
            val offset = state.indicatorOffsetForPage(index)
            Box(
                modifier = Modifier.size(size),
                contentAlignment = Alignment.Center,
            ) {
                // Size and colour follow the same offset. At 1 (settled on this page) the dot is
                // 16.dp in secondary; at 0.5 it is 12.dp, halfway between the two colours; at 0 it
                // is 8.dp in primaryVariant.
                Box(
                    modifier = Modifier
                        .size(lerp(8.dp, 16.dp, offset))
                        .background(
                            color = lerp(
                                MaterialTheme.colors.primaryVariant,
                                MaterialTheme.colors.secondary,
                                offset
                            ),
                            shape = CircleShape
                        )
                )
            }
        }
    }
}

/**
 * Signed distance from the pager's current scroll position to page, in pages. For example, with
 * currentPage 1 and fraction 0.3, page 2 gives (1 - 2) + 0.3 = -0.7, and page 1 gives 0.3.
 */
@OptIn(ExperimentalFoundationApi::class)
fun PagerState.offsetForPage(page: Int) = (currentPage - page) + currentPageOffsetFraction

// 1 for the current page, falling to 0 at one page distance or more
@OptIn(ExperimentalFoundationApi::class)
fun PagerState.indicatorOffsetForPage(page: Int): Float {
    // Clamping keeps far pages at 0 rather than going negative. With currentPage 2 and fraction 0,
    // page 0 gives 2, which is clamped to 1 and returns 0. The -0.7 from the example above returns
    // 0.3.
    val offset = offsetForPage(page).coerceIn(-1f, 1f)
    return 1f - abs(offset)
}

/**
 * Third carousel page. When userServiceDCB is true it shows the no-subscription body text;
 * otherwise it shows the standard page 3 text.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NoStressPage(userServiceDCB: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The three pages use the same image, title and text test tags, so a tag alone does not
        // show which page is on screen.
        Image(
            painter = painterResource(id = R.drawable.nostress02),
            contentDescription = "nostress",
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-img")
                .fillMaxWidth(0.75f),
            contentScale = ContentScale.FillWidth
        )
        Text(
            text = stringResource(id = R.string.ONBOARDING_PAGE_3_TITLE),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-title"),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )
        // Only the body text depends on userServiceDCB; the image and title are the same in both
        // cases.
        Text(
            text = stringResource(
                id = if (userServiceDCB) R.string.ONBOARDING_PAGE_3_NO_SUBSCRIPTION_TEXT else R.string.ONBOARDING_PAGE_3_TEXT
            ),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-text"),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Second carousel page, with the same image-title-text layout and tags as the others but the page
 * 2 drawable and strings.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NoWifiPage() {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.nowifi01),
            contentDescription = "nowifi",
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-img")
                .fillMaxWidth(0.75f),
            contentScale = ContentScale.FillWidth
        )
        Text(
            text = stringResource(id = R.string.ONBOARDING_PAGE_2_TITLE),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-title"),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )
        Text(
            text = stringResource(id = R.string.ONBOARDING_PAGE_2_TEXT),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-text"),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * First carousel page, with the same layout as the other two and the page 1 drawable and strings.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TonsOfMoviesPage() {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.tonsmovies02),
            contentDescription = "tonsMovies",
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-img")
                .fillMaxWidth(0.75f),
            contentScale = ContentScale.FillWidth
        )
        Text(
            text = stringResource(id = R.string.ONBOARDING_PAGE_1_TITLE),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-title"),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )
        Text(
            text = stringResource(id = R.string.ONBOARDING_PAGE_1_TEXT),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("onboarding-text"),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Renders the container alone, without the Dialog wrapper, so the skip and continue buttons clear
 * the flag with no visible effect.
 */
@Preview
@Composable
fun OnboardingContainerPreview() {
    PlayVODTheme {
        // Created without remember, so every recomposition of the preview gets a new state holding
        // true.
        val isOpen = mutableStateOf(true)
        OnboardingContainer(
            isOpen = isOpen,
            userServiceDCB = false,
            triggerDialog = {},
            onSkipClick = {}
        )
    }
}
