package com.quavolix.xukej

import backend.BackendServer

/**
 * The backend stand-in, one per JVM, and the setting that points the app at it. Touch it before
 * the app's first request: RetrofitUtils reads the address once.
 */
object Backend {
    val server: BackendServer = BackendServer(System.getProperty("xukej.aes.key"), System.getProperty("xukej.aes.iv")).start()

    init {
        System.setProperty("xukej.server.url", server.url())
    }
}
