package com.quavolix.xukej.data.bean

/**
 * VIP会员产品模型类
 */
data class VipProduct(
    val appId: Int,
    val id: Int,
    var isDefaultCheck: String,
    val originalPrice: String,
    val productDesc: String,
    val productId: String,
    val productTag: String?,
    val productTitle: String,
    val sortNum: Int,
    val validDay: String,
    val vipLevel: String,
    val vipPrice: String,
    val vipUseCount: String?
)
