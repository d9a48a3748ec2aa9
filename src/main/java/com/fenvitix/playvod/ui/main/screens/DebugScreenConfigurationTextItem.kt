/*
 * Shows the configuration section of the debug screen: a heading, a 20 dp gap, then the
 * configuration text. All of it appears only while the view model's showConfiguration value is
 * true.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.viewmodels.DebugViewModel

class DebugScreenConfigurationTextItem(

    private val debugViewModel: DebugViewModel?,

  ) {

    @Composable
    operator fun invoke(item:LazyItemScope):Unit {
        // Comparing with true treats a null view model or a null value as false, so nothing is
        // emitted.
        if ((debugViewModel?.showConfiguration?.value) == true) {
            Text(
                text = "Smart Configuration Text",
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.h5,
            )
            Spacer(Modifier.height(20.dp))
            // When smartConfigAsString is null, only the heading and the gap appear.
            debugViewModel?.smartConfigAsString?.let {
                Text(text = it, color = MaterialTheme.colors.primary)
            }
        }
    }
}
