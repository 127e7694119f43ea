/*
 * Route constants; TRAINERS matches the "/trainers" destination in AppNavHost.
 */
package com.quavolix.xukej.ui.navigation

object Routers {
    object Page {
        const val TRAINERS = "/trainers"
    }
}
