/*
 * Renders one horizontal row that shows how much of a download is stored, with a forward arrow at
 * the far end. The caller's modifier goes straight to the Row, so the caller controls its size,
 * padding and click handling. The size label comes from two Utilities helpers applied to the
 * Download's downloadedSize.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForwardIos
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.branovex.sdk.downloader.Download
import com.synelin.playvod.datasource.utils.Utilities

@Composable
fun BottomText(modifier: Modifier, download : Download) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The label is built by passing downloadedSize through convertToGB, rounding the result
        // with roundedToTwoDecimal and appending "GB". The border comes before the padding, so the
        // outline sits on the outer edge and the 5 dp gap lies inside it.
        Text(
            "${Utilities.roundedToTwoDecimal(Utilities.convertToGB(download.downloadedSize))}GB",
            modifier = Modifier
                .border(1.dp, MaterialTheme.colors.primaryVariant, MaterialTheme.shapes.small)
                .padding(5.dp),
            color = MaterialTheme.colors.primaryVariant,
            style = MaterialTheme.typography.caption
        )
        // The weighted spacer takes all the width left over by the label and the icon, which
        // pushes the arrow to the row's end.
        Spacer(modifier = Modifier.weight(1f))
        // The empty content description gives accessibility services no label for the arrow. The
        // icon's height is fixed at 10 dp.
        Icon(
            imageVector = Icons.Default.ArrowForwardIos,
            contentDescription = "",
            modifier = Modifier.height(10.dp),
            tint = MaterialTheme.colors.primary
        )
    }
}
