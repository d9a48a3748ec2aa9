/*
 * Draws a button centered in the enclosing box. Clicking it runs
 * DebugScreenShowConfigurationAction, which switches the debug screen to its configuration view.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fenvitix.playvod.viewmodels.DebugViewModel

class DebugScreenCenteredButtonItem(private val boxScope: BoxScope,
                                    private val debugViewModel: DebugViewModel?) {

    /**
     * boxScope is the receiver because Modifier.align needs a BoxScope. The LazyItemScope argument
     * is not read.
     */
    @Composable
    operator fun invoke(item:LazyItemScope): Unit = with(boxScope) {
        Button(
            onClick = DebugScreenShowConfigurationAction(debugViewModel),
            modifier = Modifier.align(Alignment.Center),
            content = debugScreenLambda8
        )
    }
}
