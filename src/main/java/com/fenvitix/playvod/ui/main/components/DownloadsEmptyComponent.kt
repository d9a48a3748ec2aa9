/*
 * Shows the downloads screen's empty state: a placeholder image above a localized message, both
 * centered and stacked from the top of a padded, full-width column.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R

@Composable
fun DownloadsEmptyComponent() {

    // Centering on the horizontal axis keeps the narrower image and the text lined up under each
    // other.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Image(
            painter = painterResource(id = R.drawable.empty_image),
            contentDescription = "empty",
            modifier = Modifier.fillMaxWidth(.6f) // 0.6f = 60%
        )

        // The message is read from a string resource, so it follows the device locale.
        Text(text = stringResource(R.string.DOWNLOAD_EMPTY_PAGE))
    }

}
