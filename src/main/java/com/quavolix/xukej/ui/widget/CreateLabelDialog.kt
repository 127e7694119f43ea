/*
 * Shows a modal dialog for typing a new label name of at most six characters, with a live counter
 * and Cancel/Save buttons. The text state is remembered outside the visibility check, so it
 * persists while the caller toggles isDialogVisible. The caller owns that flag and must clear it
 * in onDismissRequest, because the dialog stays on screen as long as the flag is true. Save hands
 * the text to onConfirmCreate, clears the field, then calls onDismissRequest. Cancel only calls
 * onDismissRequest, so any typed text is still there when the dialog reopens.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quavolix.xukej.R

// 新建标签对话框
@Composable
fun CreateLabelDialog(
    isDialogVisible:Boolean,
    onDismissRequest:()->Unit,
    onConfirmCreate:(String)->Unit
){
    //管理标签文本的状态
    //TextFieldValue是一个用于表示文本字段值、选择范围以及文本组合的数据类
    val labelName = remember {
       // 参数text是非空字符串,它代表了输入框已有的内容	    初始就是空字符串
       // 参数selection是TextRange类型的对象,它指定了当前文本中光标或选区的位置	   默认表示光标在起始位置
       // 参数composition是TextRange?类型的对象,它表示当前正在被输入法编辑的文本范围，如果有的话
        mutableStateOf(TextFieldValue())
    }
    // Only the dialog content depends on the flag; labelName above is declared outside this
    // branch, so hiding the dialog does not reset the typed text.
    if (isDialogVisible){
        // Because both dismiss options are off, back presses and taps outside never reach
        // onDismissRequest here, so the two buttons below are the only way to close the dialog.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            // The rounded white card that holds all dialog content, using the material Surface
            // rather than material3.
            Surface(
                shape = RoundedCornerShape(26.dp),
                color = colorResource(id = R.color.white)
            ) {
                // Padding is applied before fillMaxWidth, so the column spans the card's full
                // width while its content is inset from the edges.
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 30.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title text, centered by the column's horizontal alignment.
                    Text(text = "新建标签",color= colorResource(id = R.color.black),fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // 留出一段空间布局美观
                    Spacer(modifier = Modifier.height(21.dp))
                    // 标签名称输入空间
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(6.dp))
                            .background(color = colorResource(id = R.color.white_ee)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        //输入框
                        OutlinedTextField(
                            value = labelName.value,
                            onValueChange = {
                                // 标签名最多6个字符
                                if (it.text.length <= 6){
                                    // A change is accepted only if the whole new text is six
                                    // characters or fewer; otherwise the old value is kept. For
                                    // example, pasting "abcdefgh" into an empty field is rejected
                                    // outright rather than cut to "abcdef". Length counts UTF-16
                                    // chars, so "工作" counts as 2.
                                    labelName.value = it
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 40.dp),
                            textStyle = TextStyle(fontSize = 17.sp),
                            placeholder = { Text(text = "请输入标签名称") },
                            singleLine = true,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = Color.White, // 设置聚焦状态下容器背景色为白色
                                unfocusedContainerColor = Color.White, // 设置未聚焦状态下容器背景色为白色
                                focusedIndicatorColor = Color.Transparent, // 聚焦时指示器颜色为透明
                                unfocusedIndicatorColor = Color.Transparent // 未聚焦时指示器颜色为透明
                           )
                        )
                        // Reads the same state as the field, so it can never show more than "6/6";
                        // with "工作" typed it shows "2/6". The field's weight of 1f takes the
                        // remaining width and pushes this counter to the right end.
                        Text(
                            text = "${labelName.value.text.length}/6",
                            modifier = Modifier
                                .padding(end = 13.dp),
                            color = colorResource(id = R.color.black),
                            fontSize = 14.sp
                        )
                    }
                    // 留出一段空间布局美观
                    Spacer(modifier = Modifier.height(24.dp))
                    // 取消和保存按钮
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Cancel leaves labelName untouched. Clip and background come before
                        // clickable, so the tap area follows the rounded pill. Padding comes after
                        // clickable, so the padded area is also tappable. A null indication with
                        // its own interaction source removes the ripple.
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .clip(RoundedCornerShape(21.dp))
                                .background(color = colorResource(id = R.color.blue_d7))
                                .clickable(
                                     // 如果希望清理按钮点击时的波纹效果，解决方法为提供你自己的interactionSource
                                     interactionSource = remember { MutableInteractionSource() },
                                     indication = null,// 必须也指定 indication 为 null 才可以
                                     onClick = { onDismissRequest() }
                                )
                                .padding(vertical = 13.dp),
                            color = colorResource(id = R.color.blue_1d),
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center
                        )
                        // 固定距离
                        Spacer(modifier = Modifier.width(16.dp))
                        // The order matters: the text is read and passed to onConfirmCreate before
                        // the field is reset, so swapping these steps would send an empty string.
                        // Empty input is not blocked, so saving with nothing typed calls
                        // onConfirmCreate("").
                        Text(
                            text = "保存",
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .clip(RoundedCornerShape(21.dp))
                                .background(color = colorResource(id = R.color.blue_1d))
                                .clickable(
                                    // 如果希望清理按钮点击时的波纹效果，解决方法为提供你自己的interactionSource
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,// 必须也指定 indication 为 null 才可以
                                    onClick = {
                                        onConfirmCreate(labelName.value.text)
                                        labelName.value = TextFieldValue()
                                        onDismissRequest()
                                         }
                                )
                                .padding(vertical = 13.dp),
                            color = colorResource(id = R.color.white),
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center
                        )

                    }
                }
            }
        }
    }
}

/**
 * Renders the dialog already open, so the layout can be checked in the IDE.
 */
@Preview(showBackground = true)
@Composable
fun CreateLabelDialogPreview(){
    // The callbacks do nothing, so neither button closes the dialog in the preview.
    CreateLabelDialog(
        isDialogVisible = true,
        onDismissRequest = { },
        onConfirmCreate = { }
    )

}
