package com.quavolix.xukej.data

import com.blankj.utilcode.util.StringUtils

/**
 * 用户VIP信息的数据类
 */
data class VipInfo(
    /**
     * 用户的会员等级，为空表示不是会员
     */
    val membershipLevel: String?,
    /**
     * 会员状态，1：表示vip已过期
     */
    val status: Int?,
    /**
     * 用户审核状态标记
     */
    val auditflag: Int = 0,
    /**
     * 累计清除仇恨次数
     */
    var rancorCount: Int = 0,
    /**
     * 累计替人背刺次数
     */
    var insteadCount: Int = 0,
    /**
     * 累计发送弹幕次数
     */
    var danmuCount: Int = 0
){
    /**
     * 用户是否是VIP
     * @return isVip true 是vip
     */
    fun isVip(): Boolean{
        // Null and "" both mean not a member; a whitespace-only level still counts as VIP.
        return !StringUtils.isEmpty(membershipLevel)
    }
    /**
     * VIP是否过期
     * @return true 过期
     */
    fun isVipExpired():Boolean{
        // Null or any status other than 1 counts as not expired.
        return status == 1
    }

    /**
     * 判断VIP是否有效
     * @return true 是vip且未过期
     */
    fun isVipValid():Boolean{
        // Both checks are needed, since a non-member with a null status would otherwise pass.
        return isVip() && !isVipExpired()
    }

}
