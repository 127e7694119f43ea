/*
 * Holds a user's profile fields, several of which may be null.
 */
package com.quavolix.xukej.data.bean

data class UserData(
    val appId: Int,
    val endTime: String?,
    val headImgUrl: String,
    val membershipLevel: String?,
    val nickName: String?,
    val status: Int?,
    val userId: String,
    val phone: String?,
    val openId: String?,
    val vipUseCount: Int,
    val freeCount: String,
    val auditflag: Int//1为显示
)
