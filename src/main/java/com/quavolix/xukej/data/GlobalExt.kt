/*
 * Holds app-wide LiveData for user data and VIP info. The first read of userData fills it from the
 * cached user and seeds vipInfo from that user's membership level and status.
 */
package com.quavolix.xukej.data

import androidx.lifecycle.MutableLiveData

import com.quavolix.xukej.data.bean.UserData
import com.quavolix.xukej.network.LoginUtils

val userData: MutableLiveData<UserData> by lazy {
    MutableLiveData<UserData>().apply {
        LoginUtils.getCacheUserInfo()?.let {
            value = it
            vipInfo.value = VipInfo(value?.membershipLevel, value?.status)
        }
    }
}

var isTrainers = false


val vipInfo: MutableLiveData<VipInfo> by lazy {
    MutableLiveData<VipInfo>()
}
