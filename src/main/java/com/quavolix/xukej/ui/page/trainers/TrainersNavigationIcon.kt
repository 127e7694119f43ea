package com.quavolix.xukej.ui.page.trainers

import androidx.compose.material3.DrawerState
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

/**
 * The scope is kept because DrawerState open and close are suspend functions and need a coroutine
 * to run in.
 */
internal class TrainersNavigationIcon(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = DrawerToggleClick(
                scope = scope,
                drawerState = drawerState,
            ),
            content = `ComposableSingletons$TrainersPageKt`.`lambda-4`,
        )
    }
}
