/*
 * Builds the home screen in Compose: a fixed background image sits under a scrolling list of
 * header, keyboard card, one row per mouth-replacement entry, and footer. Remembered keyboard
 * enabled and selected flags are filled at launch and again whenever the input-method observer
 * fires, then passed to the keyboard card. The view model's mouthReplacement flow drives the rows,
 * and a ReplacementRefreshDataEvent on the event bus asks the model to reload them. The lifecycle
 * observer shares the rationaleDialog state so it can open the overlay permission dialog.
 */
package com.quavolix.xukej.ui.page.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController

import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.HomeEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.network.net.Logs
import com.quavolix.xukej.ui.navigation.HandleBackPress
import com.quavolix.xukej.ui.widget.FloatPermissionDialog
import com.quavolix.xukej.ui.widget.PastePermissionDialog
import com.quavolix.xukej.utils.KeyboardUtils
import com.quavolix.xukej.utils.MMKVUtils


@Composable
fun HomePage(nav: NavHostController, model: HomeViewModel = hiltViewModel()) {
    // Collected as state, so each new list from the model recomposes the itemsIndexed rows below.
    val mouthReplacement by model.mouthReplacement.collectAsState()
    var showPastePermissionDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current
    var isKeyboardEnabled by remember { mutableStateOf(false) }
    var isKeyboardSelected by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Logged once per visit, not on each recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("首页") }

    // Fills both flags on first composition, so the card shows the current status before any
    // observer callback arrives.
    LaunchedEffect(Unit) {
        updateKeyboardStatus(
            context = context,
            isKeyboardEnabled = { isKeyboardEnabled = it },
            isKeyboardSelected = { isKeyboardSelected = it }
        )
    }

    DisposableEffect(Unit) {
        // The returned observer is kept so that onDispose can unregister the same instance from
        // the content resolver.
        val observer = KeyboardUtils.registerInputMethodObserver(context) {
            updateKeyboardStatus(
                context = context,
                isKeyboardEnabled = { isKeyboardEnabled = it },
                isKeyboardSelected = { isKeyboardSelected = it }
            )
        }
        onDispose {
            context.contentResolver.unregisterContentObserver(observer)
        }
    }
    // Collection lasts until the page leaves composition, which cancels this effect's coroutine;
    // each event triggers a reload in the model.
    LaunchedEffect(Unit) {
        EventBus.observeEvents<ReplacementRefreshDataEvent>()
            .collect {
                model.handleEvent(HomeEvent.ReplacementRefreshEvent)
            }
    }

    // The MutableState object itself is kept, not just its value, so HomeLifecycleObserver can set
    // it from outside composition and the delegate below recomposes on the change.
    val rationaleDialog = remember { mutableStateOf(false) }
    var showRationaleDialog by rationaleDialog
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle, so a new owner disposes this effect and registers a fresh observer.
    DisposableEffect(lifecycle) {
        // Each resume of this page routes the user on: keyboard set-up, the picture guide, the VIP
        // offer, then the overlay permission dialog (see HomeLifecycleObserver).
        val observer = HomeLifecycleObserver(nav, rationaleDialog, context)
        lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycle, observer)
    }

    HandleBackPress()

    if (showRationaleDialog) {
        // Both buttons close the dialog and store hasOverlay as true, so the flag is set whichever
        // way the user answers; only the block callback opens the system settings screen.
        FloatPermissionDialog(
            block = {
                Logs.i("HomePage","cancel")
                showRationaleDialog = false
                MMKVUtils.put("hasOverlay", true)
                requestOverlayPermission(context)

            },
            dismiss = {
                Logs.i("HomePage","qued")
                showRationaleDialog = false
                MMKVUtils.put("hasOverlay", true)
            }
        )
    }

    // The image and the list overlap in this Box, with the list drawn on top and scrolling while
    // the image stays put; aspectRatio 0.375 asks for a height of width divided by 0.375, so 360dp
    // wide gives 960dp tall.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // 背景图固定顶部
        Image(
            painter = painterResource(id = R.mipmap.icon_home_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(0.375f),
            contentScale = ContentScale.FillWidth,
        )
        // The 100dp bottom padding leaves empty space after the footer once the list is scrolled
        // to its end.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 100.dp),
        ) {
            item {
                HomeHeader(nav)
            }
            item {
                // 第二个Item
                HomeKeyboardCard(context, nav, coroutineScope, isKeyboardEnabled, isKeyboardSelected)
            }
            // Each row receives the full list alongside its index; with an empty list no rows
            // appear, and the footer follows the keyboard card directly.
            itemsIndexed(mouthReplacement) { index, it ->
                HomeTagRow(index = index, it = it, data = mouthReplacement, nav = nav)
            }
            item {
                HomeFooter(nav = nav)
            }
        }
    }
    if (showPastePermissionDialog) {
        PastePermissionDialog(
            onConfirm = {
                showPastePermissionDialog = false
                model.handleEvent(HomeEvent.PastePermission)
            },
            onCancel = { showPastePermissionDialog = false })
    }
}

/**
 * Checks against this app's own package name and pushes each result through its setter, the
 * enabled flag first and then the selected flag.
 */
internal fun updateKeyboardStatus(
    context: Context,
    isKeyboardEnabled: (Boolean) -> Unit,
    isKeyboardSelected: (Boolean) -> Unit
) {
    val enabled = KeyboardUtils.isCustomKeyboardEnabled(context, context.packageName)
    isKeyboardEnabled(enabled)
    val selected = KeyboardUtils.isCustomKeyboardSelected(context, context.packageName)
    isKeyboardSelected(selected)
}

/**
 * Settings.canDrawOverlays is a platform call available from API 23.
 */
internal fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

/**
 * Opens the system overlay permission screen scoped to this package through a package: URI; no
 * result comes back here, so a grant is seen only by checking hasOverlayPermission again.
 */
private fun requestOverlayPermission(context: Context) {
    // 跳转到应用的具体权限页面
    val intent = Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:${context.packageName}")
    )
    context.startActivity(intent)
}
