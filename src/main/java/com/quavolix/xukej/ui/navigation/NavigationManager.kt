package com.quavolix.xukej.ui.navigation

import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.utils.DataStoreUtil
import com.quavolix.xukej.utils.KeyboardUtils

object NavigationManager {
    const val START = "/start"
    const val GUIDE_ONE = "/guide_one"
    const val GUIDE_TWO = "/guide_two"
    const val GUIDE_THREE = "/guide_three"
    const val GUIDE_FOUR = "/guide_four"
    const val HOME = "/home"
    const val MOST_REPLACEMENT = "/most_replacement"
    const val NEW = "/new"
    const val TRAINERS = "/trainers"
    const val RESENTMENT_SORT = "/resentment_sort"
    const val MINE = "/mine"
    const val REPLACEMENT_CATEGORY = "/replacement_category"
    const val BULLET_CHAT = "/bullet_chat"
    const val MY_REPLACEMENT = "/my_replacement"
    const val EDIT_OR_DELETE = "/edit_or_delete"
    const val FEED_BACK = "/feed_back"
    const val ABOUT_US = "/about_us"
    const val PRIVACY_DETAILS = "/privacy_details"
    const val PRIVACY_CENTER = "/privacy_center"
    const val PRIVACY_TYPE = "/privacy_type"
    const val OPEN_VIP = "/open_vip"
    const val WEB_VIEW = "/web_view"
    const val OPEN_BUY_VIP = "/open_buy_vip"
    const val REPORT_TITLE = "/report_title"
    const val INPUT_METHOD_TUTORIAL = "/input_method_tutorial"
    const val INPUT_METHOD_PROBLEM = "/input_method_problem"
    const val INPUT_METHOD_SET = "/input_method_set"
    const val REPORT = "/report"
    const val AUTO_REPLY_TUTORIAL = "/auto_reply_tutorial"

    /**
     * Read once when the object is first touched. A missing key counts as first launch, so a fresh
     * install starts at the guide.
     */
    var isFirstLaunch = DataStoreUtil.getBoolean("IS_FIRST_LAUNCH", true)

    val startDestination
        get() = if (isFirstLaunch) GUIDE_ONE
        else HOME

    /**
     * True unless the custom keyboard is both enabled and selected; computed once at first access.
     */
    var isQx = !(KeyboardUtils.isCustomKeyboardEnabled() && KeyboardUtils.isCustomKeyboardSelected())
    /**
     * Also true while vipInfo holds null.
     */
    var isFirstVip = vipInfo.value?.isVip() != true
    /**
     * Copies isQx's starting value; later changes to isQx are not reflected here.
     */
    var isFirstStart = isQx
}
