/*
 * Row content that renders a billing product's map key as plain text, used as the label of product
 * buttons.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.android.billingclient.api.ProductDetails

class ProductLabel(
    private val product: Map.Entry<String, ProductDetails>
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        Text(product.key)
    }
}
