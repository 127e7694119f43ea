package com.quavolix.xukej.data.event

import com.quavolix.xukej.base.eventbus.Event

/**
 * Sent on both event buses: true after a login or a payment, false after a logout.
 */
data class EventLogin(val isLogin: Boolean) : Event()
