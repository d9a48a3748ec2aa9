package com.fenvitix.playvod.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.fenvitix.playvod.R

// Shared composable lambdas used by the onboarding dialog.
internal object ComposableSingletonsOnboardingDialogKt {
    // "Skip" label of the text button, in the primary color.
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.SKIP),
            color = MaterialTheme.colors.primary
        )
    }

    // "Continue" label of the outlined button.
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.CONTINUE))
    }

    // Onboarding container shown with no-op callbacks.
    internal val lambda_3: @Composable () -> Unit = {
        OnboardingContainer(mutableStateOf(true), false, {}, {})
    }
}
