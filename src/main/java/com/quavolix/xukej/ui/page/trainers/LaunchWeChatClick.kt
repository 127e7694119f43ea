/*
 * Singleton no-argument click callback that just calls Utils.launchWeChat each time.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.utils.Utils

internal object LaunchWeChatClick : () -> Unit {
    override fun invoke() {
        Utils.launchWeChat()
    }
}
