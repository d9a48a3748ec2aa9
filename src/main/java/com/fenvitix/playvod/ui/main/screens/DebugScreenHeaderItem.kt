/*
 * Draws the debug screen header in order: the title, a 40 dp gap, a centered button and a 20 dp
 * gap. The button runs DebugScreenButtonClick with the debug view model.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.viewmodels.DebugViewModel

class DebugScreenHeaderItem(private val boxScope: BoxScope, private val debugViewModel: DebugViewModel?) {

    /**
     * boxScope is the receiver so Modifier.align can center the button. The spacers keep the
     * title, the button and the items that follow apart.
     */
    @Composable
    operator fun invoke(item:LazyItemScope): Unit = with(boxScope) {
        Text(
            text = "Debug Screen",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h4
        )
        Spacer(Modifier.height(40.dp))
        Button(
            onClick = DebugScreenButtonClick(debugViewModel),
            modifier = Modifier.align(Alignment.Center),
            content = debugScreenLambda1
        )
        Spacer(Modifier.height(20.dp))
    }
}
