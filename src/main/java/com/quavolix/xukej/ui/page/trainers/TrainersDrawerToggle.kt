/*
 * Toggles the drawer from a plain callback by launching the suspending open or close on the given
 * scope.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.material3.DrawerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TrainersDrawerToggle(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            if (drawerState.isClosed) drawerState.open() else drawerState.close()
        }
    }
}
