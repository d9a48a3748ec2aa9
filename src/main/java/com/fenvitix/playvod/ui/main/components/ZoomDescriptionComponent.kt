/*
 * Draws the text body of a content detail and the small labelled blocks shown below it.
 * ZoomDescriptionComponent picks its buttons from the BusinessModelDescription value and the
 * purchase flags, holds no state of its own, and only forwards clicks to the caller's callbacks.
 * MoreDetailsComponent and MediaLanguageAndSubtitleComponent both use the private LabelledLine
 * helper, which adds a bold label and a value as two Texts to the caller's Column.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.state.BusinessModelDescription

/**
 * The body of a detail: the actions the business model allows, then the description. Guests are
 * asked to log in (play) or sign up; a logged user without subscription may subscribe (SVOD) or
 * rent when the credits do not cover the cost (TVOD); play, and download for DRM media, otherwise.
 */
@Composable
fun ZoomDescriptionComponent(
    description: String,
    onPlayClick: () -> Unit,
    playText: String,
    downloadText: String,
    contentId: String,
    onDownloadClick: () -> Unit,
    onCancelDownload: () -> Unit,
    onPayForVodClick: () -> Unit,
    businessModel: BusinessModelDescription,
    onPlayInfoClick: (Boolean) -> Unit,
    isPaymentRequiredForPlay: Boolean,
    licenseDuration: String?,
    onPayForSubscriptionClick: () -> Unit,
    priceWithCurrency: String?,
    priceForVodText: String?,
    alreadyBought: Boolean,
    durationText: String?,
    isCreditEnableAndAvailable: Boolean,
    licenceLabel: String?
) {
    // The licence label and duration come first, each only when non-null. The description text
    // always closes the column, whatever the business model.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        licenceLabel?.let { Text(it, style = MaterialTheme.typography.caption) }
        licenseDuration?.let { Text(it, style = MaterialTheme.typography.caption) }
        // This composable lambda is shared by the bought-SVOD branch and the else branch, so both
        // draw the same row.
        val playAndDownload = @Composable {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                HighlightPlayComponent(onClick = onPlayClick, playText = playText)
                // The download icon and its caption show only when isPaymentRequiredForPlay is
                // true. The play button shows in every case.
                if (isPaymentRequiredForPlay) {
                    DownloadIcon(onDownloadClick, contentId, onCancelDownload)
                    Text(downloadText, style = MaterialTheme.typography.caption)
                }
            }
        }
        // The named values are matched first. Every value not named falls into the else branch,
        // which draws play and download and may add a rent button.
        when (businessModel) {
            BusinessModelDescription.SUSPENDED ->
                Text(stringResource(R.string.SUBSCRIPTION_SUSPENDED_MESSAGE))

            BusinessModelDescription.ANONYMOUS_FREE,
            BusinessModelDescription.ANONYMOUS_SVOD_ENABLED,
            BusinessModelDescription.ANONYMOUS_SVOD_DISABLED,
            BusinessModelDescription.ANONYMOUS_TVOD_ENABLED,
            BusinessModelDescription.ANONYMOUS_TVOD_DISABLED -> {
                // For guests, both buttons call onPlayInfoClick: true for play and false for sign
                // up. The caller tells them apart only by that flag.
                HighlightPlayComponent(onClick = { onPlayInfoClick(true) }, playText = playText)
                TextButton(onClick = { onPlayInfoClick(false) }, modifier = Modifier.testTag("zoom-signup")) {
                    Text(stringResource(R.string.SIGNUP_WATCH_TEXT))
                }
            }

            // A logged SVOD user who already bought gets play and download. Otherwise SVOD_ENABLED
            // offers the subscribe button, and SVOD_DISABLED shows only the not-allowed message.
            BusinessModelDescription.LOGGED_SVOD_ENABLED,
            BusinessModelDescription.LOGGED_SVOD_DISABLED -> if (alreadyBought) {
                playAndDownload()
            } else if (businessModel == BusinessModelDescription.LOGGED_SVOD_ENABLED) {
                Button(onClick = onPayForSubscriptionClick, modifier = Modifier.testTag("zoom-subscribe")) {
                    Text(stringResource(R.string.SUBSCRIPTION_GET))
                }
                // The price and duration are joined with " / ", and a null duration is dropped.
                // For example, "4.99 €" with "1 month" gives "4.99 € / 1 month", and with a null
                // duration gives just "4.99 €". Nothing shows when the price is null.
                priceWithCurrency?.let { Text(listOfNotNull(it, durationText).joinToString(" / ")) }
            } else {
                Text(stringResource(R.string.SUBSCRIPTION_NOT_ALLOWED))
            }

            else -> {
                playAndDownload()
                // Only these two values can rent. Every other value reaching the else branch gets
                // only the play row.
                val rentable = businessModel == BusinessModelDescription.LOGGED_TVOD_ENABLED ||
                        businessModel == BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED
                // The rent button needs all four conditions: a rentable model, not already bought,
                // no usable credits, and a price text to put in the label.
                if (rentable && !alreadyBought && !isCreditEnableAndAvailable && priceForVodText != null) {
                    Button(onClick = onPayForVodClick, modifier = Modifier.testTag("zoom-rent")) {
                        Text(stringResource(R.string.RENT_LABEL, priceForVodText))
                    }
                }
            }
        }
        Text(
            text = description,
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Director and actors lines of a detail; a null one is left out.
 */
@Composable
fun MoreDetailsComponent(director: String?, actors: String?) {
    // When both values are null, only the empty padded column remains.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        director?.let { LabelledLine(stringResource(R.string.ARTISTS_DIRECTORS), it) }
        actors?.let { LabelledLine(stringResource(R.string.ARTISTS_ACTORS), it) }
    }
}

/**
 * Audio languages and subtitles lines of a detail; a null one is left out.
 */
@Composable
fun MediaLanguageAndSubtitleComponent(audio: String?, subtitles: String?) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        audio?.let { LabelledLine(stringResource(R.string.LANGUAGE_AUDIOS), it) }
        subtitles?.let { LabelledLine(stringResource(R.string.LANGUAGE_SUBTITLES), it) }
    }
}

/**
 * The label and value are separate Texts, so they stack in whichever column calls this.
 */
@Composable
private fun LabelledLine(label: String, value: String) {
    Text(label, style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold))
    Text(value, style = MaterialTheme.typography.body2)
}

/**
 * One line of text in an information card.
 */
@Composable
fun SubscriptionInfoRow(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        style = MaterialTheme.typography.body1
    )
}
