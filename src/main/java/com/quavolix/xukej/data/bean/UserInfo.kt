/*
 * Carries a user's token and id plus optional profile and error fields, parcelable between Android
 * components.
 */
package com.quavolix.xukej.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from the constructor properties; defaults apply only when
 * arguments are omitted, so null remains possible.
 */
@Parcelize
data class UserInfo(
    val appUserToken: String,
    val nickname: String? = "",
    val userId: String,
    val phone: String? = "",
    val errmsg:String? = "",
) : Parcelable
