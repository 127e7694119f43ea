/*
 * Login screen events: the three login methods carry no data, while AgreementSelected carries
 * whether the agreement is selected.
 */
package com.quavolix.xukej.base.event

sealed class LoginEvent : UIEvent() {
    /**
     * 登录页面下一键登录事件
     */
    object OneClickLogin : LoginEvent()

    /**
     * 登陆页面短信登录事件
     */
    object SmsLogin : LoginEvent()

    /**
     * 登录页面 微信登录事件
     */
    object WxLogin : LoginEvent()

    data class AgreementSelected(val selected: Boolean) : LoginEvent()
}
