/*
 * One navigation event, carrying the route string to navigate to.
 */
package com.quavolix.xukej.base.event

sealed class NavigationEvent :UIEvent(){

    /**
     * @param route 指定跳转的路由地址,本地路由还是服务器路由
     */
    data class NavigationRouteEvent(val route: String) : NavigationEvent()
}
