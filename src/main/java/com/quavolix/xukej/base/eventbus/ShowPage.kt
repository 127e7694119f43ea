/*
 * Event asking for the page at the given route to be shown.
 */
package com.quavolix.xukej.base.eventbus

data class ShowPage(val route:String): Event()
