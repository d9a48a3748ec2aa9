/*
 * Drives the signup form composable under Robolectric with a view model from bootMainViewModel. It
 * checks three things: the terms and privacy buttons load the view model's URLs into a WebView
 * found in the hosting view tree, a short password keeps the signup button disabled, and a filled
 * form leaves the user logged in. Each test calls setContent once with its own view model.
 */
package com.fenvitix.playvod.ui.loginsignup

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.fenvitix.playvod.R
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignupWidgetTest {

    @get:Rule
    val compose = createComposeRule()

    /**
     * Depth-first search of the view tree. It returns the view itself if it is a WebView.
     * Otherwise it returns the first WebView among a ViewGroup's children, in index order, or null
     * when the view is neither kind or none is found.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun theTermsAndPrivacyOpenInTheSignupsWebView() {
        val main = bootMainViewModel()
        val auth = main.authenticatorViewModel
        // Captured from LocalView inside setContent so the test can search the hosting view for
        // the WebView that the terms and privacy views add.
        var root: View? = null
        compose.setContent {
            root = LocalView.current
            SignupWidget(auth, mutableStateOf(true), {}, {}, null)
        }
        // The OnClick semantics action is invoked on the unmerged node. This reaches the tagged
        // button even when its semantics are merged into a parent.
        compose.onNodeWithTag("terms-condition-btn", useUnmergedTree = true).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithTag("terms-condition-text", useUnmergedTree = true).assertExists()
        // root!! is set by now because setContent has composed once. shadowOf on the found WebView
        // reports the last URL passed to it.
        assertEquals(auth.termsConditionUrl, shadowOf(root!!.webView()).lastLoadedUrl)

        compose.onNodeWithTag("terms-condition-cancel", useUnmergedTree = true).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithTag("privacy-btn", useUnmergedTree = true).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithTag("privacy-text", useUnmergedTree = true).assertExists()
        assertEquals(auth.privacyPolicyUrl, shadowOf(root!!.webView()).lastLoadedUrl)
    }

    @Test
    fun aPasswordUnderSixCharactersKeepsTheSignupOffWhicheverFieldIsTypedLast() {
        val context = RuntimeEnvironment.getApplication()
        compose.setContent { SignupWidget(bootMainViewModel().authenticatorViewModel, mutableStateOf(true), {}, {}, null) }
        // The password is typed before the user field, so the length rule is checked when another
        // field is typed last. Three characters stay under six.
        compose.onNodeWithTag("insert-field-pwd").performTextInput("abc")
        // System.nanoTime gives a different address on each run.
        compose.onNodeWithTag("insert-field-user").performTextInput("new${System.nanoTime()}@mail.example")
        compose.onNodeWithText(context.getString(R.string.PASSWORD_LENGHT)).assertExists()
        compose.onNodeWithText(context.getString(R.string.SIGNUP_LABEL)).assertIsNotEnabled()
        // performTextInput appends, so the password becomes six characters and the button turns
        // enabled.
        compose.onNodeWithTag("insert-field-pwd").performTextInput("def")
        compose.onNodeWithText(context.getString(R.string.SIGNUP_LABEL)).assertIsEnabled()
    }

    @Test
    fun aNewUserSignsUpThroughTheForm() {
        val main = bootMainViewModel()
        var signedUp = false
        // The third argument is the success callback. The flag it sets is what waitFor watches
        // before the login state is checked.
        compose.setContent { SignupWidget(main.authenticatorViewModel, mutableStateOf(true), { signedUp = true }, {}, null) }
        compose.onNodeWithTag("insert-field-user").performTextInput("new${System.nanoTime()}@mail.example")
        compose.onNodeWithTag("insert-field-pwd").performTextInput("secret99")
        compose.onNodeWithText(RuntimeEnvironment.getApplication().getString(R.string.SIGNUP_LABEL))
            .assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick)
        waitFor { signedUp }
        assertTrue(main.isUserLogged())
    }
}
