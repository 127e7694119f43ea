package com.quavolix.xukej.data.bean

/**
 * 支付方式实体类
 */

data class PayMethod(
    val appId: Int,
    val isCheck: String,
    val payName: String,
    val payStatus: String,
    val payType: String,
    val sortNum: Int
)
