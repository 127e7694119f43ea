/*
 * Draws a white Material bottom navigation row with one item per TabData, in list order. The
 * caller owns the selection: selectedIndex marks the item that switches to its selected look. A
 * tap only reports its index through onTabSelected, so the highlight moves only when the caller
 * passes a new selectedIndex.
 */
package com.quavolix.xukej.ui.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

/**
 * selectedIndex is compared with each list position. A value outside 0 until tabs.size leaves
 * every item unselected, while onTabSelected still fires on each tap, even for the item that is
 * already selected.
 */
@Composable
fun BottomNavigationBar(
    tabs: List<TabData>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit
) {
    BottomNavigation(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = Color.White,
        contentColor = Color.Black

    ) {
        // Example: with three tabs and selectedIndex 1, the middle item shows tab.selectedIcon and
        // a black label. The other two show unselectedIcon and a grey_99 label, all at 10sp with
        // 30dp icons. Each item remembers its own NoRippleInteractionSource in its composition
        // slot, so the instance survives recomposition.
        tabs.forEachIndexed { index, tab ->
            BottomNavigationItem(
                interactionSource = remember { NoRippleInteractionSource() },
                selected = selectedIndex == index,
                onClick = { onTabSelected(index) },
                icon = {
                    Image(
                        painter = painterResource(
                            id = if (selectedIndex == index)
                                tab.selectedIcon
                            else
                                tab.unselectedIcon
                        ),
                        contentDescription = tab.title,
                        modifier = Modifier.size(30.dp)
                    )
                },
                label = {
                    Text(
                        text = tab.title,
                        color = if (selectedIndex == index)
                            Color.Black
                        else
                            colorResource(R.color.grey_99),
                        fontSize = 10.sp
                    )
                },
                selectedContentColor = Color.Black,
                unselectedContentColor = colorResource(R.color.grey_99)
            )
        }
    }
}
