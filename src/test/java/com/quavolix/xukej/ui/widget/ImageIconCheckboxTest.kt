/*
 * Checks, under Robolectric, that each tap on ImageIconCheckbox reports the flipped value through
 * its callback, while the test writes that value back into the state it passes in.
 */
package com.quavolix.xukej.ui.widget

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageIconCheckboxTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun eachTapTogglesTheBox() {
        var checked by mutableStateOf(false)
        val seen = mutableListOf<Boolean>()
        // The empty compose rule sets no content of its own, so the test builds an activity and
        // sets the content there; the rule then finds the clickable node in that activity.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            ImageIconCheckbox(checked, { seen += it; checked = it })
        }
        repeat(2) { compose.onNode(hasClickAction()).performClick() }
        // Starting from false, the first tap should report true; once that is stored, the second
        // tap should report false.
        assertEquals(listOf(true, false), seen)
    }
}
