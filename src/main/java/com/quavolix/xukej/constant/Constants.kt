/*
 * Holds the service base URL, an API key, and the string key names for app flags and values such
 * as first launch, agreement, VIP, login, user name, replacement and bullet-chat settings.
 */
package com.quavolix.xukej.constant

object Constants {
    const val BASE_URL = "https://qianfan.baidubce.com/"
    const val API_KEY = "YOUR_API_KEY"

    /// 是否第一次打开应用
    const val IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH"

    /// 是否第一次同意应用的服务协议
    const val IS_AGREED_AGREEMENT = "IS_AGREED_AGREEMENT"

    /// 是否是vip会员
    const val IS_VIP = "IS_VIP"

    /// 是否已经登录
    const val IS_LOGIN = "IS_LOGIN"

    /// 用户名
    const val USER_NAME = "USER_NAME"


    /// AI替身
    const val REPLACEMENT = "REPLACEMENT"
    /// 记录是否初始化替身
    const val IS_INIT_REPLACEMENT_DATA = "IS_INIT_REPLACEMENT_DATA"

    /// AI替身与您的怨气弹幕
    const val RESENTMENT = "RESENTMENT"
    /// 记录是否滚动显示弹幕
    const val BULLET_CHAT = "BULLET_CHAT"
}
