/*
 * Keeps the composable pieces of a sign-up form as values of one object, built once and shared by
 * every caller. They draw a spinner at its default size, two identical cancel icons tinted with
 * the theme's primary colour, e-mail and password labels, and the create-user button text, which
 * runs in a RowScope. The e-mail label reuses the tag insert-field-user-title, so automated tests
 * can reach it by the same id as the login username label. The tags become resource ids only
 * because testTagsAsResourceId is set first.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.foundation.layout.RowScope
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
import com.fenvitix.playvod.R

/**
 * Composable lambdas shared by the sign up widget.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal object ComposableSingletonsSignupWidgetKt {

    // Loading indicator
    internal val `lambda-1`: @Composable () -> Unit = {
        CircularProgressIndicator()
    }

    // Clear-field icon
    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(Icons.Default.Cancel, "", tint = MaterialTheme.colors.primary)
    }

    // Clear-field icon
    internal val `lambda-3`: @Composable () -> Unit = {
        Icon(Icons.Default.Cancel, "", tint = MaterialTheme.colors.primary)
    }

    // E-mail field label
    internal val `lambda-4`: @Composable () -> Unit = {
        Text(
            stringResource(R.string.EMAIL),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("insert-field-user-title")
        )
    }

    // Password field label
    internal val `lambda-5`: @Composable () -> Unit = {
        Text(
            stringResource(R.string.PASSWORD),
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("insert-field-pwd-title")
        )
    }

    // Create-user button content
    internal val `lambda-6`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.USER_CREATE))
    }

    /**
     * Composes nothing, so invoking it leaves the composition unchanged; it is a single shared
     * instance like the others.
     */
    internal val `lambda-7`: @Composable () -> Unit = {}
}
