/*
 * A stateless checkbox drawn as one of two image resources inside an icon button; the caller owns
 * the checked state and must pass back the value reported by onCheckedChange.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.quavolix.xukej.R

@Composable
fun ImageIconCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    checkedIcon: Int = R.mipmap.icon_selecetd,
    uncheckedIcon: Int = R.mipmap.icon_un_selected,
    contentDescription: String = ""
) {
    // A tap reports the inverted state, so unchecked sends true; the icon changes only once the
    // caller updates checked.
    IconButton(
        onClick = { onCheckedChange(!checked) },
        modifier = modifier
    ) {
        // Color.Unspecified keeps the image's own colours untinted.
        Icon(
            painter = painterResource(if (checked) checkedIcon else uncheckedIcon),
            contentDescription = contentDescription,
            tint = Color.Unspecified
        )
    }
}
