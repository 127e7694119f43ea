/*
 * Maps failure kinds to negative codes and messages that the observers put into error results.
 */
package com.quavolix.xukej.network.net

enum class ExceptionReason(val code: Int, val msg: String) {
    PARSE_ERROR(-1, "解析错误"),     //均视为解析错误
    BAD_NETWORK(-2, "网络出错"), // 网络错误
    CONNECT_ERROR(-3, "连接出错"),  // 连接错误
    CONNECT_TIMEOUT(-4, "连接超时"),  // 连接超时
    UNKNOWN_ERROR(-5, "未知错误"), // 未知错误
    PROXY(-6, "网络错误，请检查网络状态或者关闭代理~"), // 代理错误
}
