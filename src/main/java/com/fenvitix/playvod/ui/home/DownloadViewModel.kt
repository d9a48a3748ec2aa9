/*
 * Thin ViewModel over SecurePrefsDataStore for the saved user and the stored download delivery
 * list. It reads synchronously and writes the list in viewModelScope.
 */
package com.fenvitix.playvod.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.models.user.User
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.launch

class DownloadViewModel(
    private val securePrefsDataStore: SecurePrefsDataStore
) : ViewModel() {
    val downloadDeliveryList: List<DeliveryList.Delivery> get() {
        return securePrefsDataStore.getDownloadDeliveryList()
    }

    fun getUserSaved(): User? {
        return securePrefsDataStore.getUserString()
    }

    /**
     * The write runs in a coroutine, so downloadDeliveryList may not yet show it right after this
     * returns; null is passed through to the store.
     */
    fun setDownloadDeliveryList(delivery: List<DeliveryList.Delivery>?) {
        viewModelScope.launch {
            securePrefsDataStore.setDownloadDeliveryListPrefs(delivery)
        }
    }

}
