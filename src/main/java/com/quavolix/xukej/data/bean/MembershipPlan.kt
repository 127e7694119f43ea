/*
 * Holds plan text fields, all strings; isSelected is false unless given.
 */
package com.quavolix.xukej.data.bean

data class MembershipPlan(
    val title: String,
    val subTitle: String,
    val priceInfo: String,
    val originalPrice: String,
    val dayInfo: String,
    val isSelected: Boolean = false // 默认未选中
)
