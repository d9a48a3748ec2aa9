/*
 * Supplies the composable content of a row for an email entry: an outlined email icon followed by
 * the address in bold.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class CustomerCareEmailContent(private val email: String) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The icon gets 8dp of space on both sides and none vertically, which separates it from
        // the row edge and from the text; "email" is its content description.
        Icon(
            Icons.Outlined.Email, "email", Modifier.padding(
                start = 8.dp,
                top = 0.dp,
                end = 8.dp,
                bottom = 0.dp
            )
        )
        // Copies the theme's button style and changes only its weight. The address is shown
        // unchanged.
        Text(
            text = email,
            style = MaterialTheme.typography.button.copy(fontWeight = FontWeight.Bold)
        )
    }
}
