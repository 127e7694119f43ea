/*
 * Holds the profile page's display state as read-only StateFlows, each backed by a private mutable
 * flow that only this view model writes. Construction, getUserInfo and a received EventLogin all
 * follow the same path: re-read the login flag from Config, then call loadData. loadData asks
 * LoginUtils for the user record and derives the name line, VIP flag and avatar from it. The phone
 * number kept there is what the show/hide toggle later switches between. UI events arrive through
 * handleEvent and end in Config.logout or the toggle.
 */
package com.quavolix.xukej.ui.page.mine

import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.base.event.MineEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.VipInfo
import com.quavolix.xukej.data.bean.UserData
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.utils.toast
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.Subscribe

@HiltViewModel
class MineViewModel @Inject constructor() :
    BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {
    /**
     * Text shown as the name line, which can be a nickname, a masked or full phone number, or a
     * login prompt.
     */
    private val _userName = MutableStateFlow("")
    val userName: StateFlow<String> = _userName.asStateFlow()

    private val _avatar = MutableStateFlow("")
    val avatar: StateFlow<String> = _avatar.asStateFlow()

    private val _isVip = MutableStateFlow(false)
    val isVip: StateFlow<Boolean> = _isVip.asStateFlow()

    private val _isLogin = MutableStateFlow(false)
    val isLogin: StateFlow<Boolean> = _isLogin.asStateFlow()

    /**
     * Stays set across reloads, so a refresh keeps whichever phone view was chosen last.
     */
    private val _phoneFull = MutableStateFlow(false)
    val phoneFull: StateFlow<Boolean> = _phoneFull.asStateFlow()


    /**
     * Null unless the last load stored a phone number, which also disables the toggle.
     */
    private val _phone = MutableStateFlow<String?>(null)
    val phone: StateFlow<String?> = _phone.asStateFlow()


    init {
        // Login state is set before the first load so observers start with the current value.
        _isLogin.value = Config.isLogin()
        loadData()
    }

    fun getUserInfo() {
        refreshLoginState()
        loadData()
    }

    fun logout() = HandleLoginOut(this).invoke()

    fun refreshLoginState() {
        _isLogin.value = Config.isLogin()
    }

    /**
     * Runs only when an EventLogin is posted through EventBus and this instance is registered as a
     * subscriber.
     */
    @Subscribe
    fun onEvent(event: EventLogin) {
        refreshLoginState()
        loadData()
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is MineEvent.LoginOutEvent -> {
                loginOut()
            }

            is MineEvent.LogOffEvent -> {
                logOff()
            }

            is MineEvent.PhoneFullEvent->{
                togglePhoneFull()
            }
        }
    }

    // Toggles between showing the full phone number and the masked one
    private fun togglePhoneFull() {
        // Does nothing when logged out or when no phone was stored, so the flag and the name line
        // never get out of step.
        if (Config.isLogin() && _phone.value != null) {
            _phoneFull.value = !_phoneFull.value
            _userName.value = if (_phoneFull.value) _phone.value!! else hideMiddleFourDigits(_phone.value!!)
        }
    }

    private fun hideMiddleFourDigits(phoneNumber: String): String {
        // Shorter inputs come back unchanged, which also keeps substring(7) in range.
        if (phoneNumber.length < 11) {
            return phoneNumber
        }
        val firstThree = phoneNumber.substring(0, 3)
        // Takes everything from index 7, so "13812345678" becomes "138****5678"; a 12-character
        // input keeps its last five characters.
        val lastFour = phoneNumber.substring(7)
        return "$firstThree****$lastFour"
    }

    fun loadData() {
        // The first lambda toasts whatever it is given; the second receives the UserData.
        LoginUtils.getUserInfo({
            it.toast()
        }, { it: UserData ->
            _phone.value = null
            _userName.value = if (Config.isLogin()) {
                if (StringUtils.isEmpty(it.openId) ) {
                    _phone.value = it.phone
                    if (_phone.value != null) {
                        if (_phoneFull.value) it.phone.orEmpty() else it.phone?.let { it1 ->
                            hideMiddleFourDigits(
                                it1
                            )
                        }.orEmpty()
                    } else {
                        it.nickName ?: ""
                    }
                } else {
                    // With an openId set, the nickname wins, then the masked phone, then an empty
                    // string.
                    it.nickName ?: it.phone?.let { hideMiddleFourDigits(it) } ?: ""
                }
            } else {
                "点击登录>"
            }
            _isVip.value = if (Config.isLogin()) {
                // A null value or one that is not a VipInfo counts as not VIP.
                val vipInfo = com.quavolix.xukej.data.vipInfo.value
                (vipInfo as? VipInfo)?.isVipValid() ?: false
            } else {
                false
            }

            _avatar.value = if (Config.isLogin()) {
                it.headImgUrl
            } else {
                ""
            }

        })

    }

    private fun loginOut() {
        Config.logout()
    }

    private fun logOff() {
        Config.logout()

    }

}
