/*
 * Supplies the composable content of a row for a phone entry: the default phone icon followed by
 * the number in bold.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class CustomerCarePhoneContent(private val phoneNumber: String) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The icon gets 8dp of space on both sides and none vertically, which separates it from
        // the row edge and from the number; "phone" is its content description.
        Icon(
            Icons.Default.Phone, "phone", Modifier.padding(
                start = 8.dp,
                top = 0.dp,
                end = 8.dp,
                bottom = 0.dp
            )
        )
        // The number is shown as stored. The text copies the theme's button style and changes only
        // its weight.
        Text(
            text = phoneNumber,
            style = MaterialTheme.typography.button.copy(fontWeight = FontWeight.Bold)
        )
    }
}
