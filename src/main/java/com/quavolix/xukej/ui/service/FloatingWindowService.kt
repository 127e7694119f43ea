/*
 * Runs a foreground service that puts one ComposeView over other apps through the WindowManager
 * and takes it off again in onDestroy. A service has no lifecycle or saved-state owner of its own,
 * so the service acts as both for the view. onCreate restores state and moves the lifecycle to
 * CREATED. showFloatingWindow moves it to RESUMED before adding the view, and onDestroy removes
 * the view before sending ON_DESTROY. Each start posts the notification and goes to the
 * foreground, but the view is added only while floatingView is null. addView needs the overlay
 * permission to be held when a start arrives.
 */
package com.quavolix.xukej.ui.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.quavolix.xukej.R

/**
 * The floating bubble: a foreground service that keeps one Compose view over other apps while
 * the overlay permission is granted. Starting it again while it runs changes nothing.
 */
class FloatingWindowService : Service(), LifecycleOwner, SavedStateRegistryOwner {
    /**
     * The registry starts in INITIALIZED and changes only through the handleLifecycleEvent calls
     * below.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateRegistryController = SavedStateRegistryController.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val savedStateRegistry: SavedStateRegistry get() = savedStateRegistryController.savedStateRegistry

    /**
     * The bubble's view, moved by FloatingWindowInnerContent through updateViewLayout.
     */
    internal var floatingView: ComposeView? = null

    /**
     * Returning null means a bindService gets no binder, so the service runs only through start
     * commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The null argument means there is no saved bundle. This runs before ON_CREATE, so the
        // registry is restored while the lifecycle is still INITIALIZED.
        savedStateRegistryController.performRestore(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService, so it must go to the foreground at once.
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating a channel again with the same id
        // does not add a second one, so repeated starts are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "悬浮窗", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_launcher)
            .setContentTitle("暴冲输入法")
            .setContentText("悬浮窗运行中")
            .build()
        // NOTIFICATION_ID stays the same on every start, so the same notification is updated each
        // time. ServiceCompat passes the type only where the platform takes one.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        // This guard makes a second start leave the existing view alone instead of adding a second
        // window.
        if (floatingView == null) showFloatingWindow()
        // If the system kills the process, START_STICKY lets it recreate the service and call this
        // method again with a null intent. The intent is not read here, so the bubble comes back.
        return START_STICKY
    }

    private fun showFloatingWindow() {
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // WRAP_CONTENT sizes the window to the composable. FLAG_NOT_FOCUSABLE leaves key input to
        // the app underneath. TRANSLUCENT keeps see-through pixels see-through.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // With TOP|START, x and y are offsets from the screen's top-left corner. On a screen
            // 2400 px tall, the bubble starts at y = 800, at the left edge.
            gravity = Gravity.TOP or Gravity.START
            x = 0
            y = resources.displayMetrics.heightPixels / 3
        }
        val view = ComposeView(this).apply {
            // Both owners must be set before the view is attached, or Compose finds no lifecycle
            // or saved-state owner in the view tree.
            setViewTreeLifecycleOwner(this@FloatingWindowService)
            setViewTreeSavedStateRegistryOwner(this@FloatingWindowService)
            // The content gets the same params object and windowManager that addView uses below.
            val content = FloatingWindowContent(params, windowManager, this@FloatingWindowService, this@FloatingWindowService)
            setContent { content() }
        }
        // Going from CREATED straight to ON_RESUME also passes through STARTED. The composition
        // therefore sees an active lifecycle when the view is attached.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        windowManager.addView(view, params)
        floatingView = view
    }

    override fun onDestroy() {
        // If no view was added, there is nothing to remove.
        floatingView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        floatingView = null
        // This is sent only after the view is gone, so the composition is never left attached to a
        // destroyed lifecycle.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "floating_window"
        private const val NOTIFICATION_ID = 1001
    }
}
