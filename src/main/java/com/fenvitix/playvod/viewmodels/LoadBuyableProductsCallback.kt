/*
 * A callback that ignores its product list, including null, and does nothing.
 */
package com.fenvitix.playvod.viewmodels

import com.android.billingclient.api.ProductDetails

internal val LoadBuyableProductsCallback: (List<ProductDetails>?) -> Unit = {}
