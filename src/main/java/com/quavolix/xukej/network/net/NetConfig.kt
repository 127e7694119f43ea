/*
 * Holds app-supplied settings that the network code reads through the static instance, such as the
 * ids LogPost puts into device reports.
 */
package com.quavolix.xukej.network.net

abstract class NetConfig {
    companion object {
        /**
         * Stays null until the app assigns a subclass, so callers reach it with safe calls.
         */
        var instance: NetConfig? = null
    }

    open fun version(): String = "1.0"

    //自定义
    open fun loginOutCode() :Int = 9973

    abstract fun userId(): String

    abstract fun token(): String

    abstract fun isLogin(): Boolean

    abstract fun logout()

    /**
     * 一键登录appid
     */
    abstract fun oneKeyAppId(): String

    //线上key
    abstract fun weChatId(): String

    //线上配置的机构id
    abstract fun appId(): Int

    //租户ID
    abstract fun platformId(): String

    //租户下面的渠道id
    abstract fun channelId(): String

    abstract fun headerPrefix(): String

    abstract fun initData()

    //绑定微信等三方json格式string
    abstract fun interimToken(): String

    abstract fun url(): String

    abstract fun aesKey(): String

    abstract fun aesIv(): String
}
