/*
 * Semantics block that marks its receiver so Compose test tags beneath it are exposed as view
 * resource ids.
 */
package com.fenvitix.playvod.ui.main.zoom

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object SemanticsTestTagsLambda : Function1<
        SemanticsPropertyReceiver,
        Unit
        > {
    // The property is experimental, hence the opt-in.
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(
        semantics: SemanticsPropertyReceiver,
    ) {
        semantics.testTagsAsResourceId = true
    }
}
