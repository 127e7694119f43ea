/*
 * Fetches ViewModels from a ViewModelStoreOwner with its default factory, optionally under a key,
 * or from a ViewModelStore through the shared AndroidViewModelFactory.
 */
package com.quavolix.xukej.network.net.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelFactory {

    fun <T : ViewModel> viewModel(owner: ViewModelStoreOwner, modelClass: Class<T>) =
        ViewModelProvider(owner).get(modelClass)

    /**
     * Distinct keys keep separate instances of the same class in one owner.
     */
    fun <T : ViewModel> viewModel(
        owner: ViewModelStoreOwner,
        key: String,
        modelClass: Class<T>
    ) = ViewModelProvider(owner).get(key, modelClass)

    /**
     * 获取带有 Application.class的viewmodel的创建
     */
    fun <T : ViewModel> androidViewModel(store: ViewModelStore, modelClass: Class<T>) =
        ViewModelProvider(store, AndroidViewModelFactory.getInstance()).get(modelClass)
}
