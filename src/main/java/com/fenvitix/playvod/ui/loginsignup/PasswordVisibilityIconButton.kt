/*
 * Eye icon button bound to a caller-owned passwordVisible state: the icon shows Visibility when
 * true and VisibilityOff when false, and each click flips the state.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

@Composable
internal fun PasswordVisibilityIconButton(passwordVisible: MutableState<Boolean>) {
    val image = when {
        passwordVisible.value -> Icons.Filled.Visibility
        else -> Icons.Filled.VisibilityOff
    }
    // Toggles whether the password is shown in clear text
    val onClick: () -> Unit = remember {
        { passwordVisible.value = !passwordVisible.value }
    }
    // testTagsAsResourceId lets UI tests find this test tag as a resource id.
    IconButton(onClick = onClick,
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("insert-field-pwd-img")) {
        Icon(imageVector = image, contentDescription = "")
    }
}
