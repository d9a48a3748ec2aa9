/*
 * Shows a centred offline screen with a title, an illustration, a message and a reload button
 * whose tap is passed straight to the caller's callback.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R

/**
 * Keeps no state of its own, so whatever retry or refresh logic should run lives entirely in
 * onReload, which runs once per button tap.
 */
@Composable
fun NoNetwork(onReload: () -> Unit) {
    // The Spacer is emitted beside the Column rather than inside it, so where its 30dp gap ends up
    // depends on the parent layout.
    Spacer(
        Modifier
            .height(30.dp)
            .background(MaterialTheme.colors.background)
    )
    // fillMaxSize with centred arrangement and alignment puts the whole block in the middle of the
    // available space.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(id = R.string.NO_CONNECTION_TITLE),
            modifier = Modifier.padding(8.dp),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h5
        )
        Image(painterResource(id = R.drawable.noconnection), "")
        Text(
            text = stringResource(id = R.string.NO_CONNECTION),
            modifier = Modifier.padding(8.dp),
            color = MaterialTheme.colors.primary
        )
        Button(onClick = onReload) {
            // The label colour is fixed white rather than taken from the theme.
            Text(text = stringResource(id = R.string.RELOAD), color = Color.White)
        }
    }
}
