/*
 * Draws the header of the language picker inside an exposed dropdown box, followed by the dropdown
 * menu itself. The header shows a bold title, the name of the selected language under it when one
 * is set, and a rotated arrow icon. The menu's visibility follows the shared expanded state, and
 * its dismissal goes through a handler built from that same state. Its items come from
 * LanguageMenuItemsContent, which receives the codes, the settings view model and the current
 * context.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.ui.main.zoom.SettingsViewModel
import java.util.Locale

@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.LanguageDropdownMenuBoxContent(
    selectedLanguage: String?,
    expanded: MutableState<Boolean>,
    languageCodes: List<String>?,
    settingsViewModel: SettingsViewModel,
) {
    // SpaceBetween pushes the text column and the arrow to opposite ends of the full-width row,
    // and the 8 dp bottom padding separates the header from the menu.
    Row(
        modifier = Modifier
            .clickable { }
            .fillMaxWidth()
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier, Arrangement.Top, Alignment.Start) {
            Text(
                text = stringResource(id = R.string.LANGUAGES),
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag("language-title")
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Visible,
                maxLines = 1,
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
            )
            // When no language is selected, only the title is shown, so the value line and its
            // test tag are absent.
            if (selectedLanguage != null) {
                // The code is upper-cased with the fixed root locale so the result does not depend
                // on the device locale, and Locale lowers the language again. For example, "fr"
                // becomes Locale("fr") and shows "French" under an English default locale.
                Text(
                    text = Locale(selectedLanguage.uppercase(Locale.ROOT), "").displayLanguage,
                    modifier = Modifier
                        .semantics { testTagsAsResourceId = true }
                        .testTag("language-value")
                        .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 8.dp),
                    color = MaterialTheme.colors.primaryVariant,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Visible,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
            }
        }
        // The back arrow drawable, rotated by 270 degrees, serves as the dropdown indicator.
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.button_back),
            contentDescription = "back",
            modifier = Modifier.rotate(270f),
        )
    }

    val context = LocalContext.current
    // remember keeps one handler instance across recompositions, bound to the expanded state
    // object seen on the first composition.
    val dismissHandler = remember { ParametersSectionCollapse(expanded) }
    // Visibility reads expanded.value here, so any change to that state recomposes the menu open
    // or closed.
    ExposedDropdownMenu(
        expanded = expanded.value,
        onDismissRequest = dismissHandler,
        content = { LanguageMenuItemsContent(languageCodes, settingsViewModel, context) },
    )
}
