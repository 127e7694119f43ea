/*
 * Checks StringCache expiry: an entry put for an hour reads back, an entry put with time 1 is gone
 * after a 5 ms sleep, and a later put without a time stores the new value so that it reads back.
 */
package com.quavolix.xukej.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringCacheTest {
    @Test
    fun entryExpiresAfterItsTimeAndANewPutWithoutTimeKeepsTheNewValue() {
        StringCache.put("plans", listOf("a", "b"), StringCache.HOUR)
        assertEquals(listOf("a", "b"), StringCache.get<List<String>>("plans"))

        StringCache.put("plans", listOf("c"), 1)
        Thread.sleep(5)
        assertNull(StringCache.get<List<String>>("plans"))

        StringCache.put("plans", listOf("d"))
        assertEquals(listOf("d"), StringCache.get<List<String>>("plans"))
    }
}
