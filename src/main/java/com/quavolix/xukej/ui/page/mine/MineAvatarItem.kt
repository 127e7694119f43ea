/*
 * Shows the user's avatar as a rounded image inside a lazy list item, loaded with Coil. An empty
 * avatar falls back to a bundled mipmap. Any other string is handed to Coil as the image source.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.R

/**
 * 头像項
 *
 * 用戶头像（支持网络和本地图片）
 */
@Composable
internal fun LazyItemScope.MineAvatarItem(avatar: State<String>) {
    val context = LocalContext.current
    // A corner radius of 42dp is more than half of the 83dp size (41.5dp). Compose clamps the
    // corners, so the avatar is drawn as a full circle.
    AsyncImage(
        model =
            ImageRequest.Builder(context).data(
                if (StringUtils.isEmpty(avatar.value)) {
                    R.mipmap.icon_mine_head_normal
                } else {
                    // Reading avatar.value here makes the item recompose and reload whenever the
                    // state changes.
                    avatar.value
                },
            ).crossfade(true).build(),
        contentDescription = "",
        modifier =
            Modifier
                .padding(top = 80.dp)
                .size(83.dp)
                .clip(RoundedCornerShape(42.dp)),
        contentScale = ContentScale.FillBounds,
    )
}
