/*
 * DisposableEffect result that releases the held ExoPlayer when Compose disposes the effect.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerReleaser(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
