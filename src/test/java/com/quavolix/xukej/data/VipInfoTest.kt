/*
 * Checks VipInfo's three flags over a table of level and status pairs.
 */
package com.quavolix.xukej.data

import org.junit.Assert.assertEquals
import org.junit.Test

class VipInfoTest {
    @Test
    fun vipIsAMemberLevelAndValidOnlyWhileNotExpired() {
        fun rules(level: String?, status: Int?) =
            VipInfo(level, status).let { listOf(it.isVip(), it.isVipExpired(), it.isVipValid()) }

        assertEquals(listOf(false, false, false), rules(null, null))
        assertEquals(listOf(false, false, false), rules("", 0))
        assertEquals(listOf(true, false, true), rules("gold", 0))
        assertEquals(listOf(true, true, false), rules("gold", 1))
        // A status of 1 reports expiry even when there is no level, yet such a VipInfo is still
        // neither VIP nor valid.
        assertEquals(listOf(false, true, false), rules(null, 1))
    }
}
