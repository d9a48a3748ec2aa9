/*
 * Holds the composable pieces of a login form as values of one object, so each lambda is built
 * once and every caller shares the same instance. They draw a 50dp-high spinner, a cancel icon
 * tinted with the theme's primary colour, username and password labels, and the login button text,
 * which needs a RowScope receiver. The labels read their text from string resources when composed.
 * Each label turns on testTagsAsResourceId before setting its tag, so UI automation tools can find
 * it by resource id.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R

/**
 * Composable lambdas shared by the login widget.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal object ComposableSingletonsLoginWidgetKt {

    // Loading indicator
    internal val `lambda-1`: @Composable () -> Unit = {
        CircularProgressIndicator(Modifier.height(50.dp))
    }

    // Clear-field icon
    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(Icons.Default.Cancel, "", tint = MaterialTheme.colors.primary)
    }

    // Username field label
    internal val `lambda-3`: @Composable () -> Unit = {
        Text(
            stringResource(R.string.USERNAME),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("insert-field-user-title")
        )
    }

    // Password field label
    internal val `lambda-4`: @Composable () -> Unit = {
        Text(
            stringResource(R.string.PASSWORD),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("insert-field-pwd-title")
        )
    }

    // Login button content
    internal val `lambda-5`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.LOGIN))
    }

    /**
     * Composes nothing: invoking it adds no UI, and like the other values it is a single shared
     * instance.
     */
    internal val `lambda-6`: @Composable () -> Unit = {}
}
