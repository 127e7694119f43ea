/*
 * Creates ViewModels for a ViewModelProvider: AndroidViewModel subclasses are built through their
 * public no-argument constructor, other classes go to NewInstanceFactory, and getInstance hands
 * out one shared factory.
 */
package com.quavolix.xukej.network.net.model

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * AndroidViewModel 的创建工厂(通过无参构造器创建)
 */
class AndroidViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A subclass without a public no-argument constructor makes getConstructor throw, which
        // surfaces as the RuntimeException below.
        if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                return modelClass.getConstructor().newInstance() as T
            } catch (e: Exception) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }
        return super.create(modelClass)
    }

    companion object {
        private lateinit var instance: AndroidViewModelFactory
        fun getInstance(): AndroidViewModelFactory {
            if (!::instance.isInitialized) {
                instance = AndroidViewModelFactory()
            }
            return instance
        }
    }

}
