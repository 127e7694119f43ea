/*
 * Ties the view model's EventBus subscription to the lifecycle. It registers on ON_START and
 * unregisters on ON_STOP, so events reach the view model only while the owner is started.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

/**
 * 处理生命周期
 */
@Suppress("ktlint:standard:no-wildcard-imports")
internal class MineLifecycleObserver(
    private val viewModel: MineViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // Exceptions from register or unregister are swallowed. An example is registering an
        // already registered subscriber.
        try {
            when (event) {
                Lifecycle.Event.ON_START -> EventBus.getDefault().register(viewModel)
                Lifecycle.Event.ON_STOP -> EventBus.getDefault().unregister(viewModel)
                else -> {}
            }
        } catch (e: Exception) {
            // 忽略异常，防止EventBus注册失败导致页面崩溃
        }
    }
}
