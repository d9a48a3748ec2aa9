/*
 * Shows a debug country picker: a row with a bold label, the chosen country in upper case and a
 * turned arrow icon, which anchors an exposed dropdown menu of the debug view model's countries.
 * The only state the composable owns is the remembered expanded flag. The dropdown box opens the
 * menu, and dismissing it closes it. The item renderer gets the flag itself, so it can also read
 * or change it. The chosen country comes from a reference box supplied by the caller. Instances
 * are called like a composable function through invoke.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.viewmodels.DebugViewModel
import com.fenvitix.playvod.viewmodels.MainViewModel
import kotlin.jvm.internal.Ref

/**
 * Both view models may be null. A null debugViewModel yields a null country list, and that null is
 * passed on to the item renderer.
 */
internal class DebugCountryBox(
    private val debugViewModel: DebugViewModel?,
    private val selectedCountry: Ref.ObjectRef<String?>,
    private val mainViewModel: MainViewModel?
) {
    /**
     * The operator lets callers write box() inside their own composable content.
     */
    @Composable
    @OptIn(ExperimentalMaterialApi::class)
    operator fun invoke() {
        // remember keeps the flag across recompositions, and it starts closed. onExpandedChange
        // and onDismissRequest are the only writers here.
        val expanded = remember { mutableStateOf(false) }
        val countryList = debugViewModel?.debugCountryList
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = { expandedValue -> expanded.value = expandedValue }
            ) {
                Row(
                    modifier = Modifier
                        .clickable {}
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.smartconfig_country),
                            modifier = Modifier
                                .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Visible,
                            maxLines = 1,
                            style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)

                        )
                        // element is a plain field, not snapshot state, so the label shows its
                        // value as of the latest recomposition. Kotlin's uppercase() is
                        // locale-invariant: "de" shows as "DE", and null shows as an empty line.
                        val countryText = selectedCountry.element?.uppercase() ?: ""
                        Text(
                            text = countryText,
                            color = MaterialTheme.colors.primaryVariant,
                            modifier = Modifier.padding(
                                start = 12.dp,
                                top = 4.dp,
                                end = 12.dp,
                                bottom = 8.dp
                            ),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Visible,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    // The icon is turned three quarters of a turn clockwise.
                    Icon(
                        modifier = Modifier.rotate(270f),
                        imageVector = ImageVector.vectorResource(id = R.drawable.button_back),
                        contentDescription = "back"
                    )
                }
                // The application context, not the activity, is taken once per composition and
                // handed to the item renderer.
                val context = LocalContext.current.applicationContext
                // ExposedDropdownMenu is only reachable inside the box's scope, which sizes and
                // places it against the Row above.
                ExposedDropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false }
                ) {
                    // The expanded holder is passed itself, not its current value, so writes made
                    // by the renderer reach the same state the box reads.
                    renderCountryItems(
                        items = countryList,
                        viewModel = debugViewModel,
                        mainViewModel = mainViewModel,
                        context = context,
                        expanded = expanded
                    )
                }
            }
        }
    }
}
