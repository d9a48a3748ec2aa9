/*
 * Compose Material content for credit-related sheets: a confirmation before spending credits, a
 * shortfall prompt with optional rent and buy-credits actions, and a shortfall notice whose only
 * action is cancel. Each function emits its texts and buttons directly, with no enclosing layout,
 * so the caller's container (for example a Column) decides how they stack and are spaced. The
 * functions hold no state; every button only invokes the lambda it was given, so the caller
 * decides what each choice does.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R

/**
 * Asks the user to confirm spending credits; onAgreeButtonClick and onClose are the only outcomes,
 * and nothing here tracks which was chosen or dismisses the sheet.
 */
@Composable
fun ConsumeCreditSheet(
    onAgreeButtonClick: () -> Unit,
    amount: String = "",
    onClose: () -> Unit,
) {
    // The title is limited to two lines and ellipsized beyond that, so long translations cannot
    // push the buttons down; start padding is 16dp against 8dp at the end.
    Text(
        text = stringResource(id = R.string.CREDITS_REQUIRED),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
    )

    // amount is passed as the format argument of the resource string, so with the default empty
    // value the message is shown with an empty substitution rather than omitted.
    Text(
        text = stringResource(id = R.string.CREDITS_REQUIRED_CONTINUE, amount),
        modifier = Modifier
            .fillMaxWidth(),
    )

    Button(
        onClick = {
            onAgreeButtonClick()
        },
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = stringResource(id = R.string.AGREE),
            style = MaterialTheme.typography.button.copy(
                fontWeight = FontWeight.Bold,
                color = Color.White
            ),
        )
    }

    // The outlined cancel uses buttonColors with a transparent background and primary content
    // colour, plus a 1dp primary border, so it reads as the lesser action beside the filled agree
    // button.
    OutlinedButton(
        onClick = {
            onClose()
        },
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(1.dp, MaterialTheme.colors.primary),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = MaterialTheme.colors.primary,
        ),
    ) {
        Text(
            text = stringResource(id = R.string.CANCEL),
            style = MaterialTheme.typography.button.copy(
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colors.primary
            ),
        )
    }
}

/**
 * Shown when the user lacks credits; the two flags independently gate the rent and buy-credits
 * buttons, and if both are false only the cancel button remains.
 */
@Composable
fun NotEnoughCreditsComponent(
    onPurchaseOnDemandClick: () -> Unit,
    onPurchaseCreditsClick: () -> Unit,
    price: String,
    onClose: () -> Unit,

    showPurchaseCredits: Boolean,
    showPurchaseOnDemand: Boolean,
) {
    Text(
        text = stringResource(id = R.string.CREDITS_NOT_ENOUGH),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
    )

    Text(
        text = stringResource(id = R.string.ONDEMAND_RENT_OR_CREDITS_PLAY_MESSAGE),
        modifier = Modifier.fillMaxWidth()
    )

    // price is inserted into the rent label, so it must already be formatted for display when
    // passed in.
    if (showPurchaseOnDemand) {
        Button(onClick = {
            onPurchaseOnDemandClick()
        }, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(id = R.string.RENT_LABEL, price),
                style = MaterialTheme.typography.button.copy(
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
    }

    // The buy-credits button takes the theme's secondary colour as its background, setting it
    // apart from the rent button's default primary fill.
    if (showPurchaseCredits) {
        Button(
            onClick = {
                onPurchaseCreditsClick()
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
        ) {
            Text(
                text = stringResource(id = R.string.BUY_CREDITS_MSG),
                style = MaterialTheme.typography.button.copy(
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                ),
            )
        }
    }

    OutlinedButton(
        onClick = {
            onClose()
        },
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(1.dp, MaterialTheme.colors.primary),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = MaterialTheme.colors.primary,
        ),
    ) {
        Text(
            text = stringResource(id = R.string.CANCEL),
            style = MaterialTheme.typography.button.copy(
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colors.primary
            ),
        )
    }
}

/**
 * Offers no purchase path at all; its single filled button calls onClose, whereas the other two
 * sheets render cancel as an outlined button.
 */
@Composable
fun NotEnoughCreditsDCBComponent(
    onClose: () -> Unit,
) {
    Text(
        text = stringResource(id = R.string.CREDITS_NOT_ENOUGH),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
    )

    // The message differs from the rent-or-credits text used above, matching the absence of any
    // purchase buttons here.
    Text(
        text = stringResource(id = R.string.CREDITS_NOT_ENOUGH_PLAY_MESSAGE),
        modifier = Modifier.fillMaxWidth()
    )
    Button(
        onClick = {
            onClose()
        },
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = stringResource(id = R.string.CANCEL),
            style = MaterialTheme.typography.button.copy(
                fontWeight = FontWeight.Bold,
                color = Color.White
            ),
        )
    }
}
