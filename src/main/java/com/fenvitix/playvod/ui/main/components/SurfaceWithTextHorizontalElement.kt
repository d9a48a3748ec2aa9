/*
 * Draws one clickable tile for a list. The tile is a full-width surface whose height follows from
 * a 1.5 width-to-height ratio, and it holds a single bold label. The label carries a test tag that
 * is exposed as a resource id for UI tests. The caller supplies the text and the click action.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun SurfaceWithTextHorizontalElement(text: String, onClick: () -> Unit) {

    // Padding is applied before aspectRatio, so the ratio uses the width left after 8dp on each
    // side. For example, a 216dp parent gives a 200dp-wide tile that is about 133dp tall.
    Surface(
        modifier = Modifier
            // on n'impose pas une largeur à un composant, mais on calcule en fonction de sa
            // parent : soit toute la largeur
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp)
            .aspectRatio(1.5f)
            .clickable { onClick() }
            .clip(MaterialTheme.shapes.small),
        color = MaterialTheme.colors.surface,
    ) {
        Column(
            // verticalArrangement n'a d'effet que si la hauteur est imposée par le composant englobant
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The Text fills the width, so the label is centred by textAlign rather than by the
            // Column's Start alignment. With maxLines 1 and Visible overflow, a long label gets no
            // ellipsis.
            Text(
                text = text,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.primary,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Visible,
                maxLines = 1,
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        // Exposes "genres-list-element" as a resource id so tests outside Compose
                        // can find each tile. mergeDescendants false keeps the semantics of this
                        // Text separate.
                        testTagsAsResourceId = true
                    }
                    .testTag("genres-list-element")
                    .fillMaxWidth()
                    .padding(
                        start = 12.dp,
                        top = 8.dp,
                        end = 12.dp,
                        bottom = 0.dp,
                    ),
            )
        }
    }

}
