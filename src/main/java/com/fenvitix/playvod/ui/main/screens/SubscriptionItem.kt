/*
 * Renders a lazy-list item for the user's subscription, passing the current user, the formatted
 * price of the pricing phase (null when none), a terms callback and a Locale built from the
 * selected language code.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.android.billingclient.api.ProductDetails
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.playvod.datasource.models.user.User

import java.util.Locale

import kotlin.jvm.internal.Ref

internal class SubscriptionItem(
    private val subPriceInfo: ProductDetails.PricingPhase?,
    private val selectedLanguage: Ref.ObjectRef<String>,
    private val localUser: MutableState<User?>,
    private val urlTermsAndCondition: String?,
    private val url: MutableState<String>,
    private val mainViewModel: MainViewModel,
    private val openWebview: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading localUser.value during composition makes this item recompose when that
        // MutableState changes.
        MySubscriptionSection(
            localUser.value,
            subPriceInfo?.formattedPrice,
            {
                // A null terms URL makes the click do nothing; otherwise a new handler is built on
                // each click and invoked with the URL.
                urlTermsAndCondition?.let(SettingsScreenWebviewUrlHandler(url, mainViewModel, openWebview, localUser))
            },
            Locale(selectedLanguage.element)
        )
    }
}
