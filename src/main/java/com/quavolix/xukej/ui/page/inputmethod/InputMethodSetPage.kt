/*
 * A Compose screen that walks the user through enabling and then switching to this app's own input
 * method, with a looping bundled video and a background image. Two remembered flags, enabled and
 * selected, are filled by updateKeyboardStatus once on first composition and again each time the
 * KeyboardUtils observer fires. The main button's label and click branch read only the selected
 * flag. The ExoPlayer is built once per context, shown through a PlayerView inside AndroidView,
 * and released on dispose, just as the observer is unregistered on dispose.
 */
package com.quavolix.xukej.ui.page.inputmethod

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.AppUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back
import com.quavolix.xukej.utils.KeyboardUtils
import com.quavolix.xukej.utils.ToastUtils

/**
 * The nav controller is used only by the back icon.
 */
@Composable
fun InputMethodSetPage(nav: NavHostController,model: InputMethodSetViewModel = viewModel()) {
    val context = LocalContext.current
    // Both flags start false, so the first frame shows the enable label until the status check
    // below runs.
    val isKeyboardEnabled = remember { mutableStateOf(false) }
    val isKeyboardSelected = remember { mutableStateOf(false) }
    // Logged once per visit, not on each recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("输入法设置页面") }

    // 初始化键盘状态
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once on entering composition; later changes arrive only through
        // the observer.
        updateKeyboardStatus(context, isKeyboardEnabled, isKeyboardSelected)
    }

//动图
    val videoUrl = Uri.parse("asset:///note.mp4")
    // Keyed on context, the player is built once and kept across recompositions. REPEAT_MODE_ONE
    // loops the single asset item, and prepare plus playWhenReady starts playback as soon as it is
    // loaded.
    val player = remember(context) {
        ExoPlayer.Builder(context).build().apply {
            repeatMode=Player.REPEAT_MODE_ONE
            setMediaItem(MediaItem.fromUri(videoUrl))
            prepare()
            playWhenReady = true
        }
    }

    // 注册键盘状态监听器
    DisposableEffect(Unit) {
        // The callback recomputes both flags, so a change made in system settings or the picker
        // updates the button when the user comes back. The handle is kept so onDispose can
        // unregister it and the callback does not outlive the screen.
        val observer =
            KeyboardUtils.registerInputMethodObserver(context) {
                updateKeyboardStatus(context, isKeyboardEnabled, isKeyboardSelected)
            }
        onDispose { KeyboardUtils.unregisterInputMethodObserver(context, observer) }
    }

    Box(modifier=Modifier.fillMaxSize()){
        // FillBounds stretches the image to the full area whatever its aspect ratio.
        Image(painter = painterResource(R.mipmap.icon_input_method_set_bg),contentDescription = "",
            modifier = Modifier.fillMaxSize(),contentScale = ContentScale.FillBounds)
    }

    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(40.dp))
        // The Box lets the title be centered on the full width on its own, while the Row keeps the
        // back icon at the start.
        Box(Modifier.fillMaxWidth()){
            Row(Modifier.fillMaxWidth().padding(start = 18.dp, end = 13.dp)
                ,horizontalArrangement = Arrangement.SpaceBetween,verticalAlignment = Alignment.Top){
                Icon(painter = painterResource(R.mipmap.icon_back_black),contentDescription = "",
                    modifier = Modifier.clickable(remember { MutableInteractionSource() }, null) {
                        back(nav)
                    })
            }
            Text("输入法设置",Modifier.align(Alignment.Center), color = colorResource(R.color.black), fontSize = 20.sp)

        }
        // This fixed 450dp gap leaves the upper area free for the video, which is drawn over it by
        // the AndroidView below.
        Spacer(Modifier.height(450.dp))
        Image(painter = painterResource(R.mipmap.icon_replacement_tips),contentDescription = "",contentScale = ContentScale.Crop)
        Spacer(Modifier.height(43.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 54.dp)
                .clip(RoundedCornerShape(30.dp))
                .background(color = colorResource(R.color.black))
                .clickable(remember { MutableInteractionSource() }, null) {
                    // Once this keyboard is the current one, the button launches another app by a
                    // fixed package name; otherwise it drives the setup steps.
                    if(isKeyboardSelected.value){
                        // getLaunchIntentForPackage returns null when that package is absent or
                        // has no launcher entry, which leads to the not-installed toast. NEW_TASK
                        // lets the start work from a non-Activity context, and a failed start is
                        // caught and shown as a toast.
                        val intent= context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                        if(intent!=null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            try{
                                context.startActivity(intent)
                            }catch (e:Exception){
                                ToastUtils.show("无法启动微信")
                            }
                        }else{
                            ToastUtils.show("未安装微信")
                        }

                    }else{
                    // 检查是否启用
                    if (KeyboardUtils.isCustomKeyboardEnabled(
                            context,
                            context.packageName
                        )) {
                        // This checks the live setting, not the flag. If it reports selected while
                        // the flag is still false, the click does nothing until the observer
                        // refreshes the flag.
                        if (!KeyboardUtils.isCustomKeyboardSelected(
                                context,
                                context.packageName
                            )
                        ) { // 弹出输入法选择器
                            // The system chooser's result is not returned here; it reaches this
                            // screen through the observer.
                            val imm =
                                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showInputMethodPicker()
                        }
                    } else { // 前往系统设置
                        // Setup therefore takes two taps: this one opens the system input method
                        // list to enable the keyboard, and the next one opens the picker.
                        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                        context.startActivity(intent)
                    }

                }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // For example, with an app name of X the unselected label reads the enable word
            // followed directly by X, because the concatenation belongs only to the else branch.
            Text(
                if(isKeyboardSelected.value)"去聊天" else "开启"+AppUtils.getAppName(), Modifier.padding(
                    vertical = 15.dp
                ), color = colorResource(R.color.white), fontSize = 20.sp
            )
            Spacer(Modifier.width(4.dp))
            Image(
                painter = painterResource(R.mipmap.icon_arrow_right_white),
                contentDescription = null,
                modifier = Modifier.size(10.dp)
            )
        }
    }
    // The factory runs once, wiring the remembered player into a PlayerView with controls hidden.
    // The paddings place the video inside a centered window that is 100dp in from each side and
    // 240dp up from the bottom.
    AndroidView(
        factory = {
            PlayerView(context).apply {
                this.player=player
                useController=false
            }
        }, modifier = Modifier.fillMaxSize().padding(start = 100.dp,end = 100.dp,bottom = 240.dp)
    )
    DisposableEffect(Unit) {
        onDispose {
            // Releasing here frees the decoder and other player resources when the page leaves
            // composition.
            player.release()
        }
    }
}

// 更新键盘状态
private fun updateKeyboardStatus(
    context: Context,
    isKeyboardEnabled: MutableState<Boolean>,
    isKeyboardSelected: MutableState<Boolean>
) {
    // Writing to these MutableState values triggers recomposition of whatever reads them, here the
    // button label.
    isKeyboardEnabled.value =
        KeyboardUtils.isCustomKeyboardEnabled(
            context,
            context.packageName
        )
    isKeyboardSelected.value =
        KeyboardUtils.isCustomKeyboardSelected(
            context,
            context.packageName
        )
}
