/*
 * Composable navigation icon for the top bar. It is an IconButton showing the historical-dialogue
 * mipmap, and its click handler is a TrainersDrawerToggle built from the held coroutine scope and
 * drawer state.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.quavolix.xukej.R
import kotlinx.coroutines.CoroutineScope

internal class TrainersNavigationIcon(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // A new TrainersDrawerToggle is built on every recomposition, always from the same scope
        // and drawerState passed to this class.
        IconButton(
            onClick = TrainersDrawerToggle(
                scope = scope,
                drawerState = drawerState,
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.mipmap.icon_historical_dialogue),
                    contentDescription = ""
                )
            },
        )
    }
}
