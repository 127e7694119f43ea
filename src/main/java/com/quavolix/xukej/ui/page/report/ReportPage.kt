/*
 * Builds the report screen as a scrolling column of sections: header, title, content input,
 * function type choice, image attachment, contact input and submit. Each section is fed by state
 * collected from ReportViewModel flows. Storage permission handling is shared through three
 * remembered flags. The image section receives the permission state and the flags, the effect here
 * reacts to the grant result, and the file picker at the end reads showPicker. A picked jpg or png
 * is resolved to a file path and sent to the model as an image event. ReportTypeItem draws one
 * selectable rounded chip.
 */
package com.quavolix.xukej.ui.page.report

import android.net.Uri
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.darkrockstudios.libraries.mpfilepicker.FilePicker
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.FeedBackEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.widget.PermissionExplanationDialog
import com.quavolix.xukej.ui.widget.PermissionInfo
import com.quavolix.xukej.utils.UriUtils
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import java.io.File

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ReportPage(nav: NavHostController, title: String, model: ReportViewModel = viewModel()) {

    // Each collectAsState turns a model flow into Compose state, so a new emission recomposes the
    // sections that read it.
    val feedBackContent by model.feedBackContent.collectAsState()
    val functionTypeSelected by model.functionTypeSelected.collectAsState()
    val feedBackImage by model.feedBackImage.collectAsState()
    val contactWay by model.contactWay.collectAsState()

    val functionTypeContent by model.functionTypeContent.collectAsState()

    // Drives the FilePicker's show parameter. The permission effect sets it on grant, and the
    // picker callback clears it.
    val showPicker = remember { mutableStateOf(false) }

    // Controls whether the permission explanation dialog below is composed.
    val showPermissionsDialog = remember { mutableStateOf(false) }

    // Marks a pending permission request. The effect below ignores permission changes while this
    // is false.
    val permissionRequested = remember { mutableStateOf(false) }


    // Runs on every recomposition, not once, because it sits directly in the composable body
    // rather than in an effect.
    model.setTitle(title)
    val context = LocalContext.current
    // Keyed on Unit, so the event is logged once each time the page enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("举报") }

    // Only display text for the explanation dialog. The permissions actually requested are chosen
    // separately below.
    val permissions = listOf(
        PermissionInfo(
            name = "存储权限",
            explanation = "用于获取详细问题"
        )
    )

    // allPermissionsGranted is true only when every permission listed is held: from Android 13,
    // where the legacy storage permissions are never granted, READ_MEDIA_IMAGES; before it, both
    // the write and the read storage permissions.
    val permissionState = rememberMultiplePermissionsState(
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(
            android.Manifest.permission.READ_MEDIA_IMAGES
        ) else listOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
    )

    // Restarts whenever the grant state or the rationale flag changes. Granted hides any dialog
    // and opens the picker. Denied with a rationale shows the dialog. Denied without one changes
    // neither flag. The pending flag is cleared in all three cases, so one request gets at most
    // one reaction.
    LaunchedEffect(
        key1 = permissionState.allPermissionsGranted,
        key2 = permissionState.shouldShowRationale
    ) {
        if (permissionRequested.value) {
            if (permissionState.allPermissionsGranted) {
                // 所有权限已授予，执行相应操作
                println("授予权限")
                showPermissionsDialog.value = false
                showPicker.value = true
            } else if (permissionState.shouldShowRationale) {
                // 用户拒绝权限，显示解释对话框
                showPermissionsDialog.value = true
            }
            permissionRequested.value = false
        }
    }


    LazyColumn(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white))
    ) {

        // Adjacent spacer items add up: header to title gets 20+20+2 = 42dp, and title to content
        // input gets 40+20+10 = 70dp.
        item {
            Spacer(
                modifier = Modifier.height(20.dp)
            )
        }
        item {
            reportHeader(nav)
        }
        item {
            Spacer(
                modifier = Modifier.height(20.dp)
            )
        }
        item {
            Spacer(
                modifier = Modifier.height(20.dp)
            )
        }
        item {
            Spacer(
                modifier = Modifier.height(2.dp)
            )
        }
        item {
            reportTitle(
                title
            )
        }


        item {
            Spacer(
                modifier = Modifier.height(40.dp)
            )
        }

        //反馈内容

        item {
            Spacer(
                modifier = Modifier.height(20.dp)
            )
        }

        item {
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }
        item {
            //反馈内容输入
            feedBackContentInput(
                feedBackContent,
                model,
            )
        }

        item {
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }
        //功能类型选择
        item {
            functionTypeSection(
                functionTypeContent,
                functionTypeSelected,
                model,
            )
        }

        // These three spacers give 10+20+10 = 40dp between the function type section and the image
        // section.
        item {
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }

        item {
            Spacer(
                modifier = Modifier.height(20.dp)
            )
        }

        item {
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }
        // Receives the permission state and all three flags, so the image section can start a
        // request that the effect above then resolves.
        item {
            feedBackImageSection(
                feedBackImage,
                permissionState,
                showPicker,
                permissionRequested,
                showPermissionsDialog
            )
        }
        // These three spacers give 16+20+10 = 46dp before the contact section.
        item {
            Spacer(
                modifier = Modifier.height(16.dp)
            )
        }

        item {
            Spacer(
                modifier = Modifier.height(20.dp)
            )
        }
        item {
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }

        //联系方式输入
        item {
            contactWaySection(contactWay, model)
        }
        //提交部分
        item {
            submitSection(
                model,
                nav
            )
        }

    }

    // The outer check decides whether the dialog shows, so showDialog is always passed as true. A
    // tap outside it hides it.
    if (showPermissionsDialog.value) {
        PermissionExplanationDialog(
            showDialog = true,
            permissions = permissions,
            onDismiss = { showPermissionsDialog.value = false },
        )
    }


    // Shown while showPicker is true and limited to jpg and png files.
    FilePicker(
        show = showPicker.value,
        fileExtensions = listOf("jpg", "png")
    ) { file ->

        if (file != null) {
            println("选择了文件：${file.path}")
            // The picker's path is parsed as a Uri and resolved by UriUtils into a file system
            // path. That path is wrapped in a File for the image event.
            val path = UriUtils.getRealPathFromUri(context, Uri.parse(file.path))
            model.handleEvent(FeedBackEvent.FeedBackImageFileEvent(File(path)))
        }

        // Cleared both after a pick and after a cancel (null file); otherwise show would stay
        // true.
        showPicker.value = false
    }
}


/**
 * Draws one selectable chip. Selected uses a blue_1d background with white text, and unselected
 * uses white_ee with grey_99. Clip comes before background so the fill is rounded, and indication
 * is null so a tap shows no ripple.
 */
@Composable
fun ReportTypeItem(
    title: String,
    isSelect: Boolean,
    onClick: () -> Unit = {}
) {
    Text(
        text = title,
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(colorResource(id = if (isSelect) R.color.blue_1d else R.color.white_ee))
            .padding(horizontal = 18.dp, vertical = 8.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() },
            ),
        color = colorResource(id = if (isSelect) R.color.white else R.color.grey_99),
        fontSize = 12.sp
    )
}
