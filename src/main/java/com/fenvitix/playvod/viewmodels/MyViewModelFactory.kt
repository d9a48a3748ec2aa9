/*
 * A ViewModelProvider factory that builds only MainViewModel, giving it the application and the
 * activity provider. Any other requested class throws IllegalArgumentException; the returned
 * instance is an unchecked cast to T.
 */
package com.fenvitix.playvod.viewmodels

import android.app.Activity
import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MyViewModelFactory(private val application: Application, private val activityProvider: ((Activity) -> Unit) -> Unit) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            MainViewModel(application, activityProvider) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
