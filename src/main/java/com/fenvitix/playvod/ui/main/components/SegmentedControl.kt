/*
 * Draws a row of outlined buttons that behave as one segmented selector, with one button per
 * SegmentedItem. The selected index lives in a MutableState owned by the caller. Every button
 * reads it during composition to pick its fill, border, text color and drawing order. A click
 * writes the new index to that state before notifying onItemSelection. Only the outer corners of
 * the first and last buttons are rounded, and each button after the first is nudged left so the
 * 1dp borders overlap into a single seam.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.synelin.playvod.datasource.models.SegmentedItem

/**
 * cornerRadius is a percentage of the button size passed to the RoundedCornerShape percent
 * parameters, not a Dp value. useFixedWidth chooses between equal-width buttons of itemHeight and
 * buttons sized to their content.
 */
@Composable
fun SegmentedControl(
    items: List<SegmentedItem>,
    defaultSelectedItemIndex: MutableState<Int>,
    useFixedWidth: Boolean = true,
    itemHeight: Dp = 60.dp,
    cornerRadius: Int = 10,
    colorSelected: Color = MaterialTheme.colors.primaryVariant,
    colorUnselected:  Color = MaterialTheme.colors.background,
    onItemSelection: (selectedItemIndex: Int) -> Unit
) {

    Row{
        // An empty list leaves the Row empty, so the items.count() arithmetic below never runs on
        // zero.
        items.forEachIndexed { index, item ->
            // Items after the first are shifted left so adjacent borders overlap
            val modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag(item.testTag ?: "")
                .let {
                    // The first button keeps a zero offset. Every branch sets zIndex to 1 on the
                    // selected button so its full-opacity border draws above the overlapping edges
                    // of its neighbours.
                    if (index == 0)
                        if (useFixedWidth)
                            // Integer division gives every button a weight of 1 when there are two
                            // or more items. For example, with 3 items 1 / 3 is 0, so the weight
                            // is 1f and the row splits evenly. A single item gets a weight of 2f
                            // and still fills the row alone.
                            it
                                .weight((1 / items.count() + 1).toFloat())
                                .height(itemHeight)
                                .offset(x = 0.dp, y = 0.dp)
                                .zIndex(if (defaultSelectedItemIndex.value == index) 1f else 0f)
                        else
                            it
                                .wrapContentSize()
                                .offset(x = 0.dp, y = 0.dp)
                                .zIndex(if (defaultSelectedItemIndex.value == index) 1f else 0f)
                    else
                        if (useFixedWidth)
                            // The button at index 2 shifts 2dp left, which is the 1dp border width
                            // for each earlier button. Offset does not change measured size, so
                            // with n items the last button ends n-1 dp short of the row's end.
                            it
                                .weight((1 / items.count() + 1).toFloat())
                                .height(itemHeight)
                                .offset(x = (index * -1).dp, y = 0.dp)
                                .zIndex(if (defaultSelectedItemIndex.value == index) 1f else 0f)
                        else
                            it
                                .wrapContentSize()
                                .offset(x = (index * -1).dp, y = 0.dp)
                                .zIndex(if (defaultSelectedItemIndex.value == index) 1f else 0f)
                }

            // The click writes the shared state first so every button reading it recomposes with
            // the new selection. The caller then receives that same index.
            OutlinedButton(
                onClick = {
                    defaultSelectedItemIndex.value = index;
                    onItemSelection(defaultSelectedItemIndex.value)
                },
                modifier = modifier,
                shape = when (index) {
                    // With a single item, index 0 matches this branch before the last-item branch,
                    // so only its left corners are rounded.
                    0 ->
                        RoundedCornerShape(
                            bottomStartPercent = cornerRadius,
                            bottomEndPercent = 0,
                            topEndPercent = 0,
                            topStartPercent = cornerRadius,
                        )

                    // The last button rounds only its right corners, and middle buttons stay
                    // square so the joined row reads as one shape.
                    items.count() - 1 ->
                        RoundedCornerShape(
                            bottomStartPercent = 0,
                            bottomEndPercent = cornerRadius,
                            topEndPercent = cornerRadius,
                            topStartPercent = 0,
                        )

                    else
                    ->
                        RoundedCornerShape(
                            bottomStartPercent = 0,
                            bottomEndPercent = 0,
                            topEndPercent = 0,
                            topStartPercent = 0,
                        )
                },
                border = BorderStroke(
                    1.dp,
                    if (defaultSelectedItemIndex.value == index)
                        colorSelected
                    else
                        colorSelected.copy(alpha = 0.75f)
                ),
                colors = if (defaultSelectedItemIndex.value == index)
                    ButtonDefaults.outlinedButtonColors(
                        backgroundColor = colorSelected
                    )
                else
                    ButtonDefaults.outlinedButtonColors(
                        backgroundColor = colorUnselected
                    )

            ) {
                // Selected text uses the theme background color to contrast with the colorSelected
                // fill. Unselected text uses colorSelected at 0.9 alpha on colorUnselected. Long
                // labels wrap to two lines and then end in an ellipsis.
                Text(
                    text = item.buttonText,
                    color = if (defaultSelectedItemIndex.value == index)
                        MaterialTheme.colors.background
                    else
                        colorSelected.copy(alpha = 0.9f),
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}
