/*
 * Renders, within a lazy list item, a heading followed by the Snowplow tracker's uuid, but only
 * when the debug view model asks for the configuration to show.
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

import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.viewmodels.DebugViewModel

// Debug list item that shows the Snowplow tracker uuid while the configuration is visible.
@Composable
internal fun LazyItemScope.ConfigurationItemContent(debugViewModel: DebugViewModel?) {
    // A null view model renders nothing.
    debugViewModel?.run {
        // Comparing with true treats a null holder or a null or false value as hidden.
        if (showConfiguration?.value == true) {
            Text(
                text = "Snowplowtracker snp_csid or uuid",
                style = MaterialTheme.typography.h5,
                color = MaterialTheme.colors.primary,
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The uuid comes from the tracker object itself, not the view model, shown as its
            // string form.
            Text(text = SnowPlowTracker.uuid.toString(), color = MaterialTheme.colors.primary)
        }
    }
}
