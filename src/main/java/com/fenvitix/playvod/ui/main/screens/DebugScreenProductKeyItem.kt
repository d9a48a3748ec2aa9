/*
 * Shows the key of one product map entry as text inside a row. The ProductDetails value is not
 * displayed.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.android.billingclient.api.ProductDetails

class DebugScreenProductKeyItem(private val product:Map.Entry<String,ProductDetails>) {

    @Composable
    operator fun invoke(rowScope:RowScope):Unit = with(rowScope){
        product.key?.let {
            Text(text = it)
        }
    }
}
