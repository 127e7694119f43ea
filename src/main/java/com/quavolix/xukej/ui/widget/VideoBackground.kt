/*
 * Plays a looping video from the app's assets over an optional fallback composable, fading the
 * video in once the player reports it is ready and no error has occurred. One ExoPlayer is built
 * on first composition and reused. A LaunchedEffect keyed on the video name replaces the player's
 * listener and media item, and that listener writes three Compose state flags that drive the
 * AnimatedVisibility. A DisposableEffect releases the player when the composable leaves
 * composition.
 */
package com.quavolix.xukej.ui.widget

import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.quavolix.xukej.R

/**
 * 视频背景组件
 * @param videoName 视频文件名
 * @param modifier 修饰符
 * @param fallbackContent 备用内容，当视频无法播放时显示
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoBackground(
    videoName: String,
    modifier: Modifier = Modifier,
    fallbackContent: @Composable (() -> Unit)? = null
) {
    val context = LocalContext.current
    // These flags are written only by the load effect and the player listener; the video layer
    // shows only while videoReady is true and hasError is false.
    var videoReady by remember { mutableStateOf(false) }
    var hasError by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(true) }
    // Reading .value in the LaunchedEffect key means the effect restarts whenever a different
    // videoName is passed.
    val currentVideoName = rememberUpdatedState(videoName)

    // 创建ExoPlayer实例
    val player = remember {
        // remember has no keys, so the player and the context it captured persist across
        // recompositions until disposal.
        ExoPlayer.Builder(context)
            .setTrackSelector(DefaultTrackSelector(context))
            .build()
    }

    // The listener added for the current video; a new videoName removes it before adding its own.
    val listener = remember { mutableStateOf<Player.Listener?>(null) }

    // 当 videoName 发生变化时重新配置 player
    LaunchedEffect(currentVideoName.value, player) {
        // Resetting the flags first hides the previous video until the new item reaches
        // STATE_READY.
        isLoading = true
        videoReady = false
        hasError = false
        try {
            val assetUri = "asset:///${currentVideoName.value}"
            val resolvedUri = Uri.parse(assetUri)
            val videoItem = MediaItem.fromUri(resolvedUri)
            // Without this, listeners for earlier videos would stay attached to the shared player
            // and keep writing the flags.
            listener.value?.let { player.removeListener(it) }
            listener.value = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    println("onPlaybackStateChanged: $playbackState")
                    when (playbackState) {
                        Player.STATE_READY -> {
                            isLoading = false
                            videoReady = true
                            hasError = false
                        }

                        // videoReady is left unchanged, so a video that is already visible stays
                        // shown while it rebuffers.
                        Player.STATE_BUFFERING -> {
                            isLoading = false
                        }

                        // hasError is not touched here, so an earlier error stays set until
                        // STATE_READY or the next load clears it.
                        Player.STATE_ENDED, Player.STATE_IDLE -> {
                            isLoading = false
                            videoReady = false
                        }
                    }
                }

                // Playback failures arrive here asynchronously, not through the catch block below.
                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    Log.e("VideoBackground", "Error playing video: ${error.message}")
                    hasError = true
                    videoReady = false
                    isLoading = false
                }
            }
            // The listener was assigned just above, so it is non-null at this point.
            player.addListener(listener.value!!)
            player.setMediaItem(videoItem)
            // Repeating the single item keeps the background looping instead of ending.
            player.repeatMode = Player.REPEAT_MODE_ONE
            player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            player.prepare()
            player.playWhenReady = true
        } catch (e: Exception) {
            // This catches only exceptions thrown synchronously while the player is being
            // configured.
            Log.e("VideoBackground", "Error initializing player: ${e.message}")
            hasError = true
            isLoading = false
        }
    }


    // 生命周期管理
    DisposableEffect(Unit) {
        // Keyed on Unit, this runs once, when VideoBackground leaves composition. Playback is
        // stopped and the items are cleared before release.
        onDispose {
            player.playWhenReady = false
            player.stop()
            player.clearMediaItems()
            player.release()
            Log.d("VideoBackground", "ExoPlayer released")
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.white)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The fallback is drawn first, so it stays underneath and the video covers it while
        // visible.
        fallbackContent?.invoke()
        // 渐变显示动画
        AnimatedVisibility(
            visible = videoReady && !hasError,
            enter = fadeIn(
                animationSpec = tween(durationMillis = 600), // 自定义渐变时长
                initialAlpha = 0f
            ),
            exit = fadeOut(
                animationSpec = tween(durationMillis = 100), // 自定义退出渐变时长
                targetAlpha = 0f
            ),
            content = {
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            // AnimatedVisibility removes its content after the exit animation, so
                            // each time the video reappears a new PlayerView is created and
                            // attached to the same player.
                            this.player = player
                            useController = false // 禁用播放控制栏
                            this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        // 确保player在状态变化时保持更新
                        it.player = player
                    }
                )
            }
        )
    }
}
