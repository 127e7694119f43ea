/*
 * Pairs an integer action, 0 by default, with one of the request-lifecycle states.
 */
package com.quavolix.xukej.network.net

data class NetState(

    val action: Int = 0,

    val state: State
) {

    enum class State {
        Start,
        Load,
        End,
        Last,
        Empty,
        NotEmpty,
        Error
    }
}
