/*
 * Renders a tappable icon that acts as a checkbox by swapping between two image resources. When
 * canCheck is true it keeps its own remembered state, seeded from checked, and flips it on each
 * tap. Otherwise it shows checked exactly as given and leaves the change to the caller.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.quavolix.xukej.R

@Composable
fun CustomIconCheckbox(
    canCheck: Boolean = true,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit),
    modifier: Modifier = Modifier,
    checkedIcon: Int = R.mipmap.icon_selecetd, //自定义选中状态下的图标
    uncheckedIcon: Int = R.mipmap.icon_un_selected, //自定义未选中状态下的图标
    contentDescription: String = ""
) {

    // Seeded only on first composition: remember has no key, so later values of checked are not
    // copied into this state.
    val isChecked = remember { mutableStateOf(checked) }

    // Example: with canCheck false and checked true, a tap reports false, and the icon keeps
    // showing checked until the caller passes false back in.
    IconButton(
        onClick = {
            if (canCheck) {
                // 切换选中状态
                isChecked.value = !isChecked.value
            }

            // 根据是否可以切换状态来决定传递给外部的状态值
            val newState = if (canCheck) {
                isChecked.value
            } else {
                // 如果不能切换状态，则把与外部状态相反的值交给外部处理
                !checked
            }
            // 调用外部状态改变函数
            onCheckedChange(newState)
        },
        modifier = modifier
    ) {
        // 根据当前状态显示不同的复选框状态图标
        Icon(
            painter = painterResource(id = if (if (canCheck) isChecked.value else checked) checkedIcon else uncheckedIcon),
            contentDescription = contentDescription,
            tint = Color.Unspecified // 不使用默认的颜色调
        )
    }

}
