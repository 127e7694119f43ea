/*
 * Tracks whether the device has a network that offers internet capability and publishes the result
 * as a Boolean flow. The flow starts from a one-time check made at construction. startMonitoring
 * registers a system callback that keeps the flow updated, and stopMonitoring or the ON_DESTROY
 * lifecycle event unregisters it. checkNetworkStatus and the lost-network handler both re-read the
 * active network instead of trusting a single event. As a StateFlow, it gives new collectors the
 * current value and does not re-emit a value equal to the last one.
 */
package com.quavolix.xukej.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 网络状态监控类，用于检测网络连接状态并提供通知机制
 * 通过注册和取消注册网络回调来跟踪网络状态变化。
 *
 * @property context 上下文，用于获取系统服务
 */
class NetworkStatusMonitor(private val context: Context) : LifecycleObserver {
    // 私有的连接管理器实例，用于获取网络状态
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // 网络状态的StateFlow，用于通知网络状态变化
    private val _networkStatusFlow = MutableStateFlow(isNetworkAvailable())
    /**
     * Exposed as a read-only Flow so that only this class can change the value.
     */
    val networkStatusFlow: Flow<Boolean> = _networkStatusFlow

    // 网络回调对象，用于监听网络状态变化
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * 开始监控网络状态变化方法
     * 检查网络监控是否已启动，避免重复启动
     * 创建网络状态请求，监听INTERNET能力
     * 定义网络状态回调，网络可用和丢失时更新状态
     * 注册网络状态回调以监听网络变化
     */
    fun startMonitoring() {
        // A non-null callback is the only sign that registration is active, and this check keeps
        // the same monitor from registering twice.
        if (networkCallback != null) {
            return // 如果已经在监控，则不再重复启动
        }

        // 定义网络请求，监控具有INTERNET能力的网络连接
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // 定义网络回调，处理网络状态变化事件
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Sets true without re-checking, since the request only matches networks that have
                // INTERNET capability.
                _networkStatusFlow.value = true // 网络可用时更新状态为true
            }

            override fun onLost(network: Network) {
                // Another network (e.g. mobile data when wifi goes) may still be up: ask again.
                _networkStatusFlow.value = isNetworkAvailable()
            }
        }

        // 注册网络回调以监控网络变化
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    /**
     * 停止监控网络状态变化方法
     * 检查网络回调是否存在，存在则取消注册并置空
     */
    fun stopMonitoring() {
        // Does nothing when not monitoring. Clearing the reference lets a later startMonitoring
        // register again.
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it) // 取消注册网络回调
            networkCallback = null // 置空网络回调引用
        }
    }

    /**
     * 手动检查网络状态并更新_networkStatusFlow的公开方法
     * 此方法适用于需要即时响应网络状态变更的场景
     * 调用isNetworkAvailable()获取当前网络状态，并将结果设置到_networkStatusFlow中
     */
    fun checkNetworkStatus() {
        _networkStatusFlow.value = isNetworkAvailable()
    }

    /**
     * 检查当前是否有网络连接方法
     * 通过连接管理器获取当前活动网络信息，判断网络能力是否支持互联网访问
     *
     * @return 如果有网络连接返回true，否则返回false
     */
    private fun isNetworkAvailable(): Boolean {
        // A missing active network or missing capabilities both count as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * 当生命周期组件销毁时调用的方法（ON_DESTROY事件）
     * 调用stopMonitoring()方法取消网络监控
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Runs only if this observer was added to a lifecycle. The flow keeps its last value after
        // this.
        stopMonitoring()
    }
}
