/*
 * Renders a feedback form screen that has a text box, a row of type chips, an optional picture and
 * a contact field, and ends with a submit button. The screen keeps no form data of its own: it
 * reads every value from the view model's state flows and sends each edit back through
 * handleEvent, so what the screen shows is always the model's current value. Local remembered
 * flags drive the picture flow. A tap on the picture either opens the file picker directly or
 * first requests the storage or media permission. A launched effect then watches the permission
 * result and opens the picker. The chosen file's path becomes a File that is sent to the model.
 */
package com.quavolix.xukej.ui.page.feedback

import android.Manifest
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import com.darkrockstudios.libraries.mpfilepicker.FilePicker
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.FeedBackEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back
import com.quavolix.xukej.ui.widget.PermissionExplanationDialog
import com.quavolix.xukej.ui.widget.PermissionInfo
import com.quavolix.xukej.utils.UriUtils
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import java.io.File

@Composable
fun FeedBackPage(nav: NavHostController, model: FeedBackViewModel = viewModel()) {

    // collectAsState makes each of these delegated values trigger recomposition whenever the model
    // emits, so the widgets below never hold a separate copy of the form data.
    val feedBackContent by model.feedBackContent.collectAsState()

    val functionTypeSelected by model.functionTypeSelected.collectAsState()

    val feedBackImageFile by model.feedBackImage.collectAsState()

    val contactWay by model.contactWay.collectAsState()

    val feedBackTypeContent by model.functionTypeContent.collectAsState()

    // These three flags are local UI state that survives recomposition but not leaving the screen:
    // showPicker mirrors the picker's visibility, showPermissionsDialog controls the explanation
    // dialog, and permissionRequested marks that the current permission change was caused by a tap
    // on the picture.
    var showPicker by remember { mutableStateOf(false) }
    var showPermissionsDialog by remember { mutableStateOf(false) }
    var permissionRequested by remember { mutableStateOf(false) }

    // 获取LocalContext
    val context = LocalContext.current

    // Keyed on Unit, so the page-view log is sent once each time this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("意见反馈页面") }

    // 定义权限列表
    val permissionList = listOf(
        PermissionInfo("存储权限", "用于获取详细问题")
    )


    // 实例化多个权限
    // From Android 13 the legacy storage permissions are never granted; pictures are read with
    // READ_MEDIA_IMAGES.
    val multiplePermissionsState = rememberMultiplePermissionsState(
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(
            Manifest.permission.READ_MEDIA_IMAGES
        ) else listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    )

    // 使用LaunchedEffect来监听权限状态的变化
    LaunchedEffect(
        key1 = multiplePermissionsState.allPermissionsGranted,
        multiplePermissionsState.shouldShowRationale
    ) {
        // The effect also runs on first composition and whenever the permission state changes for
        // other reasons; this guard restricts the reaction to a request started by the picture
        // tap.
        if (permissionRequested) {
            // Granted after a tap: the explanation dialog is hidden and the picker opens
            // immediately, so the user does not need to tap again.
            if (multiplePermissionsState.allPermissionsGranted) {
                println("授予权限")
                showPermissionsDialog = false
                // 权限已授予，可以继续处理
                showPicker = true
            } else if (multiplePermissionsState.shouldShowRationale) {
                // 权限被拒绝，显示说明对话框
                showPermissionsDialog = true
            }
            // Cleared after one reaction, so a later change in permission state that no tap caused
            // cannot open the picker or the dialog.
            permissionRequested = false
        }
    }

    // Every block of the form is its own lazy item, so the page scrolls as a whole on small
    // screens.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(id = R.color.white))
    ) {
        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {
            // The back icon and the title share one Box. The title fills the full width and
            // centers itself, so it is centered on the screen rather than in the space to the
            // right of the icon.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {

                // Unspecified tint keeps the bitmap's own colors. Passing indication = null with a
                // fresh interaction source removes the ripple, a pattern repeated for every
                // clickable on this page.
                Icon(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { back(nav) },
                    tint = Color.Unspecified
                )

                Text(
                    text = "意见反馈",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 20.sp
                )
            }
        }
        // Two consecutive 16dp spacers give a 32dp gap here. The same stacking is used after the
        // chips, the picture and other blocks.
        item { Spacer(modifier = Modifier.height(16.dp)) }
        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {

            Text(
                text = "您的宝贵意见能帮助我们做得更好",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 13.dp),
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }

        item {
            // The field is controlled: each keystroke goes to the model as an event, and the text
            // shown is whatever the model then emits. Any change the model makes to the text
            // therefore appears in the box.
            TextField(
                value = feedBackContent,
                onValueChange = {
                    model.handleEvent(FeedBackEvent.FeedBackContentChangedEvent(it))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 13.dp),
                placeholder = {
                    Text(
                        text = "请填写您遇到的问题或建议，以描述 1000 字以内",
                        color = colorResource(id = R.color.grey_cc),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                },
                minLines = 6,
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                ),
                shape = RoundedCornerShape(10.dp)
            )
        }

        item { Spacer(modifier = Modifier.height(21.dp)) }

        item {

            // SpaceBetween spreads the chips across the padded row, so with two chips they sit at
            // the two ends.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 13.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {

                // Selection is by position. A chip is highlighted only when its index equals the
                // model's selected index, so a selected value outside the list highlights no chip.
                feedBackTypeContent.forEachIndexed { index, type ->
                    val isSelected = index == functionTypeSelected
                    // Padding is applied before clickable, so the tap area includes the 18dp by
                    // 8dp padding around the label, inside the rounded pill.
                    Text(
                        text = type,
                        modifier = Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .background(if (isSelected) colorResource(id = R.color.blue_1d) else colorResource(id = R.color.white_ee))
                            .padding(horizontal = 18.dp, vertical = 8.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Only the index is sent, and the model maps it back to a type.
                                model.handleEvent(
                                    FeedBackEvent.FeedBackTypeChangedEvent(
                                        index
                                    )
                                )
                            },
                        color = if (isSelected) colorResource(id = R.color.white) else colorResource(id = R.color.grey_99),
                        fontSize = 12.sp,

                        )
                }
            }
        }

        item { Spacer(modifier = Modifier.height(21.dp)) }
        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {

            Text(
                text = "是否需要上传图片",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 13.dp),
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }

        item {

            // The model value is either the chosen File or the add-photo drawable id. Coil's
            // painter accepts both, so the same square shows a placeholder until a picture is
            // chosen and shows the picture afterwards.
            val url = feedBackImageFile ?: R.mipmap.icon_add_photo

            Box(modifier = Modifier.padding(start = 13.dp), contentAlignment = Alignment.TopStart) {
                // clickable comes before clip, so the whole 107dp square responds to taps while
                // only the drawing is rounded.
                Image(
                    painter = rememberAsyncImagePainter(model = url),
                    contentDescription = "",
                    modifier = Modifier
                        .size(107.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // With permissions already held, the picker opens directly and the
                            // effect above is not involved.
                            if (multiplePermissionsState.allPermissionsGranted) {
                                showPicker = true
                            } else {

                                // The flag must be set before the request is launched, so that the
                                // effect, which runs when the grant or rationale state changes,
                                // knows the change came from this tap.
                                permissionRequested = true
                                // The explanation dialog is shown while the system prompt is up.
                                // The effect hides it again when the permissions are granted; a
                                // tap outside it hides it too.
                                showPermissionsDialog = true

                                // 如果没有权限，请求权限
                                multiplePermissionsState.launchMultiplePermissionRequest()
                            }
                        }
                        .clip(shape = RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.FillBounds
                )
            }
        }

        item { Spacer(modifier = Modifier.height(21.dp)) }
        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {

            Text(
                text = "联系方式",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 13.dp),
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
        item {
            TextField(
                value = contactWay,
                onValueChange = {
                    model.handleEvent(FeedBackEvent.FeedBackContactWayChangedEvent(it))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 13.dp),
                placeholder = {
                    Text(
                        text = "请留下您的QQ、微信号、邮箱等联系方式",
                        color = colorResource(id = R.color.grey_cc),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                },
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                ),
                shape = RoundedCornerShape(10.dp)
            )
        }

        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 74.dp, vertical = 40.dp),
                contentAlignment = Alignment.TopStart
            ) {

                // clip, background and clickable all come before padding, so the black rounded
                // button and its tap area both include the 15dp vertical padding.
                Text(

                    text = "提交",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(25.dp))
                        .background(color = colorResource(id = R.color.black))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // submit receives a callback that pops back to the previous screen.
                            // Whether and when that callback runs is decided inside the model.
                            model.submit { back(nav) }
                        }
                        .padding(vertical = 15.dp),
                    color = colorResource(id = R.color.white),
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

    }

    // The dialog is composed outside the LazyColumn, so it overlays the form instead of scrolling
    // with it. The surrounding if decides visibility, which is why showDialog is always true.
    if (showPermissionsDialog) {

        PermissionExplanationDialog(showDialog = true, permissions = permissionList, onDismiss = { showPermissionsDialog = false })
    }


    // The picker is shown whenever showPicker is true and offers only jpg and png files.
    FilePicker(show = showPicker,
        fileExtensions = listOf("jpg", "png"),
        onFileSelected = { file ->
            if (file != null) {

                println("选择了文件：" + file.path)

                // The picker's path string is parsed as a Uri and then resolved to a filesystem
                // path by UriUtils before it is wrapped in a File for the model.
                val uri = Uri.parse(file.path)

                val path = UriUtils.getRealPathFromUri(context, uri)

                model.handleEvent(FeedBackEvent.FeedBackImageFileEvent(File(path)))
            }
            // 关闭对话框
            showPicker = false
        }
    )
}
