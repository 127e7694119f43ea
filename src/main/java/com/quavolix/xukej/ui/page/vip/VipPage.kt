/*
 * Renders the VIP purchase screen: a looping video from the app assets plays behind a scrolling
 * list of feature images, membership plans and two payment-option cards, with a back arrow on top
 * and three dialogs for login, SMS login and retention. VipViewModel supplies the plan list, the
 * chosen pay code and the two pay-option flags as state flows. Taps on plans and pay cards go back
 * to it as VipEvent values, and purchases start through viewModel.buy. A buy callback of -1 opens
 * the login dialog, and an EventLogin from the EventBus closes both login dialogs and retries the
 * purchase. Only a logged-in VIP can leave directly; anyone else sees RetainPage first, whose
 * answer either buys or navigates back.
 */
package com.quavolix.xukej.ui.page.vip

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.SURFACE_TYPE_TEXTURE_VIEW
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.VipEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.bean.VipProduct
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back
import com.quavolix.xukej.ui.page.login.LoginDialog
import com.quavolix.xukej.ui.page.login.SmsLoginDialog
import com.quavolix.xukej.utils.MMKVUtils

/**
 * Cuts a price string at its first dot, truncating rather than rounding: "19.9" becomes "19", "20"
 * stays "20", and ".5" becomes an empty string.
 */
fun String.trimDot(): String {
    var txt = this
    if (txt.contains(".")) {
        // substring and indexOf are called on the receiver, which is the same text as txt at this
        // point, so only the first dot counts: "1.2.3" becomes "1".
        txt = substring(0, indexOf("."))
    }
    return txt
}

/**
 * Holds three dialog-visibility flags and the video player in remember, so they survive
 * recomposition, while the pay and plan state is read from the view model's flows on every
 * recomposition.
 */
@Composable
fun VipPage(nav: NavHostController, viewModel: VipViewModel = viewModel()){
    // These three flags drive LoginDialog, SmsLoginDialog and RetainPage below; each dialog's
    // dismiss callback sets its own flag back to false.
    val openLoginPage = remember { mutableStateOf(false) }
    val openSmsPage = remember { mutableStateOf(false) }
    val openRetainPage = remember { mutableStateOf(false) }
    val membershipPlans = viewModel.membershipPlans.collectAsState()
    val payMethod = viewModel.payMethod.collectAsState()
    val canWx = viewModel.canWx.collectAsState()
    val canZfb = viewModel.canZfb.collectAsState()
    val context = LocalContext.current
    // Keyed on context, so the player is built once per context: it loops the single asset video,
    // is prepared at once and starts playing as soon as it is ready.
    val player = remember(context) {
        ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_ONE
            setMediaItem(MediaItem.fromUri(Uri.parse("asset:///vip.mp4")))
            prepare()
            playWhenReady = true
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Stops and releases the player when VipPage leaves composition, which covers every way of
    // leaving, including the back arrow that only calls back(nav).
    DisposableEffect(lifecycleOwner) {
        onDispose {
            player.stop()
            player.release()
        }
    }
    // Logged once per visit, not again on each recomposition of VipPage.
    LaunchedEffect(Unit) { LogPost.eventLog("VIP") }
    // The put is followed at once by a remove, so on each composition the "start" key ends up
    // absent from MMKV storage.
    MMKVUtils.put("start", "")
    MMKVUtils.remove("start")
    LaunchedEffect(Unit) {
        // After a successful login, close the login dialogs and continue the purchase
        EventBus.observeEvents<EventLogin>().collect {
            openLoginPage.value = false
            openSmsPage.value = false
            // The buy callback reports -1 when the user still needs to log in; here that reopens
            // the login dialog instead of retrying in a loop.
            viewModel.buy { involved ->
                if (involved == -1){
                    openLoginPage.value = true
                }
            }
        }
    }
    // Always enabled, so the system back gesture never leaves this page unless the check below
    // passes.
    BackHandler(true) {
        // A null vipInfo counts as not VIP, so a logged-in user whose VIP data has not arrived yet
        // is sent to RetainPage as well.
        if (Config.isLogin() && vipInfo.value?.isVip() == true){
            player.stop()
            player.release()
            back(nav)
        }else{
            openRetainPage.value = true
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white_eef1fc))
    ) {
        // The video fills the whole Box and the transparent LazyColumn is drawn above it; the
        // texture-view surface type lets the video take part in normal view layering under the
        // list.
        PlayerSurface(player = player, modifier = Modifier
            .fillMaxSize(), surfaceType = SURFACE_TYPE_TEXTURE_VIEW)
        // The 60 dp top padding keeps the list content clear of the back arrow drawn at top 40 dp.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.transparent))
                .padding(top = 60.dp)
        ) {
            item {
                Box(
                    modifier = Modifier.padding(start = 10.dp, end = 10.dp, top = 50.dp, bottom = 20.dp)
                ) {
                    // A lazy grid inside a LazyColumn would get unbounded height, which Compose
                    // rejects for nested lazy layouts scrolling the same way, so heightIn caps it
                    // at 660 dp; its own scrolling is off so the outer list handles all scrolling.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        userScrollEnabled = false,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        modifier = Modifier.heightIn(min = 0.dp, max = 660.dp)

                    ){
                        // An empty item spanning both columns takes up the first row, so the
                        // feature images start on the second row.
                        item(span = { GridItemSpan(2) }){  }
                        // Three images in two columns: vip_desc1 and vip_desc2 share the second
                        // row and vip_desc3 sits alone in the left cell of the third.
                        items(3) {
                            Image(
                                painter = painterResource(
                                    id = when(it){
                                        0 -> {
                                            R.mipmap.vip_desc1
                                        }
                                        1 -> {
                                            R.mipmap.vip_desc2
                                        }
                                        2 -> {
                                            R.mipmap.vip_desc3
                                        }
                                        else -> {
                                            // items(3) only passes 0, 1 and 2, so this branch is
                                            // reached only if the count above changes.
                                            R.mipmap.vip_desc1
                                        }
                                    }
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxWidth(),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                    }
                }

            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 25.dp, end = 25.dp, bottom = 20.dp)
                        .background(
                            color = colorResource(id = R.color.white_f5f9fe),
                            shape = RoundedCornerShape(8.dp)
                        )
                ) {
                    // The title image is forced to 28 by 18 dp with FillBounds, so its aspect
                    // ratio is not kept.
                    Image(
                        painter = painterResource(id = R.mipmap.vip_title),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 22.dp, top = 10.dp)
                            .width(28.dp)
                            .height(18.dp),
                        alignment = Alignment.CenterStart,
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
            // Indexes the current list value; each tap sends the tapped plan to the view model.
            // The highlight itself comes from the plan's isDefaultCheck field, so a selection
            // shows only once the view model emits a list with that field changed.
            items(membershipPlans.value.size) {
                MembershipPlanItem(membershipPlans.value[it],{
                    viewModel.handleEvent(VipEvent.SelectMembershipPlanEvent(it))
                })
            }
            item {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(top = 5.dp, start = 25.dp, end = 25.dp, bottom = 150.dp)
                ) {
                    // Fixed heading above the pay cards recommending WeChat; it is shown even when
                    // only one card, or none, is available.
                    Text(
                        text = "推荐使用微信",
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Row {
                        // The pay code "zfb" belongs to the card showing R.mipmap.ali and "wx" to the
                        // card showing R.mipmap.wx, as PayUtils and the server name them. If neither flag is set, the row is empty.
                        if(canZfb.value){
                            // Selected state is read only from payMethod, so tapping just sends
                            // VipPayChangeEvent and the card changes once the view model's flow
                            // emits the new code.
                            Card(
                                modifier = Modifier
                                    .padding(top = 15.dp)
                                    .width(100.dp)
                                    .height(65.dp),
                                border = BorderStroke(1.dp, color = colorResource(R.color.black).copy(0.1f)),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (payMethod.value == "zfb") colorResource(id = R.color.red_fc2c32).copy(0.04f) else  colorResource(id = R.color.white_d8d8d8).copy(0.08f),
                                ),
                                shape = RoundedCornerShape(16.dp),
                                onClick = {
                                    viewModel.handleEvent(VipEvent.VipPayChangeEvent("zfb"))
                                }
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // When this option is not selected the logo is tinted black at
                                    // 40% alpha, so it looks greyed out.
                                    Image(painter = painterResource(
                                        id = R.mipmap.ali),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(80.dp),
                                        colorFilter = ColorFilter.tint(color = if (payMethod.value == "zfb") colorResource(
                                            R.color.black
                                        ) else colorResource(R.color.black).copy(0.4f))
                                    )
                                    // Corner badge: a red circle holding the pay_selected check
                                    // when chosen, otherwise an empty grey circle.
                                    Box(modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(top = 4.dp, end = 5.dp)
                                        .background(color = if (payMethod.value == "zfb") colorResource(id = R.color.red_fc2c32) else colorResource(id = R.color.white_d8d8d8),shape = CircleShape)
                                        .size(15.dp),
                                        contentAlignment = Alignment.Center
                                    ){
                                        if (payMethod.value == "zfb"){
                                            Image(painter = painterResource(
                                                id = R.mipmap.pay_selected),
                                                contentDescription = "",
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        if(canWx.value){
                            // The extra 15 dp start padding puts a gap between the two cards; if
                            // only this card is shown it starts 15 dp in from the row's edge.
                            Card(
                                modifier = Modifier
                                    .padding(top = 15.dp, start = 15.dp)
                                    .width(100.dp)
                                    .height(65.dp),
                                border = BorderStroke(1.dp, color = colorResource(R.color.black).copy(0.1f)),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (payMethod.value == "wx") colorResource(id = R.color.red_fc2c32).copy(0.04f) else colorResource(id = R.color.white_d8d8d8).copy(0.08f),
                                ),
                                shape = RoundedCornerShape(16.dp),
                                onClick = {
                                    viewModel.handleEvent(VipEvent.VipPayChangeEvent("wx"))
                                }
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Image(painter = painterResource(
                                        id = R.mipmap.wx),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(80.dp),
                                        colorFilter = ColorFilter.tint(color = if (payMethod.value == "wx") colorResource(
                                            R.color.black
                                        ) else colorResource(R.color.black).copy(0.4f))
                                    )
                                    Box(modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(top = 4.dp, end = 5.dp)
                                        .background(color = if (payMethod.value == "wx") colorResource(id = R.color.red_fc2c32) else colorResource(id = R.color.white_d8d8d8),shape = CircleShape)
                                        .size(15.dp),
                                        contentAlignment = Alignment.Center
                                    ){
                                        if (payMethod.value == "wx"){
                                            Image(painter = painterResource(
                                                id = R.mipmap.pay_selected),
                                                contentDescription = "",
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Drawn last in the Box, so it sits above both the video and the list; indication is null,
        // so a tap shows no ripple.
        Image(
            painter = painterResource(id = R.mipmap.icon_back_black),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 18.dp, top = 40.dp, bottom = 18.dp)
                .clickable(
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    indication = null,
                    onClick = {
                        if (Config.isLogin() && vipInfo.value?.isVip()?:false == true){
                            // Unlike the back handler, this path does not release the player
                            // itself; the DisposableEffect above does that when the page leaves
                            // composition.
                            back(nav)
                        }else{
                            openRetainPage.value = true
                        }
                    })
        )

    }
    // Only a callback value of 0 switches from this dialog to the SMS login dialog; other values
    // leave both flags unchanged.
    LoginDialog(nav, openLoginPage.value, {
        openLoginPage.value = false
    }, {
        if (it == 0){
            openLoginPage.value = false
            openSmsPage.value = true
        }
    }, viewModel())
    // The SMS dialog is opened only from LoginDialog's callback above; a successful login reaches
    // this page through the EventLogin collector rather than through this dialog's callbacks.
    SmsLoginDialog(nav, openSmsPage.value, {
        openSmsPage.value = false
    }, viewModel())
    RetainPage(nav, openRetainPage.value, {
        openRetainPage.value = false
    }, {
        // RetainPage reports 1 to retry the purchase, with the same -1 login fallback as the event
        // collector; any other value leaves the page without first checking VIP status.
        if (it == 1){
            viewModel.buy{ involved ->
                if (involved == -1){
                    openLoginPage.value = true
                }
            }
        }else{
            back(nav)
        }
    }, viewModel())
}

/**
 * Draws one plan card: title and optional tag, a per-month price worked out from the title, and on
 * the right the real price with the original price struck through.
 */
@Composable
fun MembershipPlanItem(
    plan: VipProduct,
    onClick: () -> Unit = {},
) {
    // Selection is the string "1", so null, "0" or any other value shows the card as unselected.
    val selected = plan.isDefaultCheck == "1"
    // Clip comes before background and clickable, so the tinted fill and the touch ripple both
    // stay inside the 16 dp rounded outline.
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .padding(start = 24.dp, top = 10.dp, end = 10.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(
                2.dp,
                if (selected) Color(0xFFFF2D00) else Color.White,
                RoundedCornerShape(16.dp)
            )
            .background(if (selected) Color(0xFFFFEFEC) else Color.White)
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 25.dp, end = 25.dp, top = 10.dp, bottom = 8.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Column {
                Row(
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = plan.productTitle,
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                    Spacer(modifier = Modifier.width(13.dp))
                    // StringUtils.isEmpty is true for null as well as "", so productTag is not
                    // null inside this block.
                    if (!StringUtils.isEmpty(plan.productTag)) {
                        if (selected){
                            // When selected, the tag becomes a white-on-orange gradient badge with
                            // every corner rounded except the bottom start.
                            Text(
                                text = plan.productTag!!,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(topStart = 16.dp,topEnd = 16.dp,bottomEnd = 16.dp))
                                    .background(
                                        brush = Brush.horizontalGradient(
                                            colors = listOf(Color(0xFFFF3500), Color(0xFFFFA303))
                                        )
                                    )
                                    .padding(horizontal = 10.dp),
                                color = colorResource(id = R.color.white),
                                fontSize = 12.sp
                            )
                        }else{
                            Text(
                                text = plan.productTag!!,
                                color = Color.Black,
                                fontSize = 13.sp
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(6.dp))
                Row {
                    // Number of months covered by the plan, used for the monthly price
                    val time = if (plan.productTitle.contains("年")) {
                        12
                    } else if (plan.productTitle.contains("月")) {
                        1
                    } else if (plan.productTitle.contains("季")) {
                        3
                    } else {
                        // A title with none of the three period words gets 100, so its per-month
                        // figure is the price divided by 100; the checks run in order, so a title
                        // with both 年 (year) and 月 (month) counts as 12 months.
                        100
                    }
                    // Float division followed by trimDot: a yearly vipPrice of "68" gives 68/12 =
                    // 5.6666665, shown as 5; a quarterly "30" gives "10.0", shown as 10. Permanent
                    // (永久) plans always show 1.
                    val value = if (!plan.productTitle.contains("永久"))
                        (JUtils.toFloat(plan.vipPrice) / time).toString() else "1"
                    Text(
                        text = "￥",
                        modifier = Modifier.align(Alignment.Bottom),
                        color = colorResource(id = R.color.black),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The per-month figure is shown as a whole number with no decimals, because
                    // Float.toString always contains a dot for these values and trimDot cuts
                    // there.
                    Text(
                        text = "${value.trimDot()}",
                        color = colorResource(id = R.color.black),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Permanent plans add text saying a single purchase is free for life; every
                    // other plan gets only the per-month suffix.
                    Text(
                        text = if (plan.productTitle.contains("永久")) "/月 一次购买。终身免费" else "/月",
                        modifier = Modifier.align(Alignment.Bottom),
                        color = colorResource(id = R.color.black),
                        fontSize = 13.sp
                    )

                }
            }
            Column(
                horizontalAlignment = Alignment.End
            ) {
                // The full plan price, also truncated at its dot, so "68.8" is shown as ￥68.
                Text(
                    text = "￥${plan.vipPrice.trimDot()}",
                    color = colorResource(id = R.color.black),
                    fontSize = 26.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The struck-through original price is drawn in 30% white on the selected card's
                // pale red fill, and in black_91 otherwise.
                Text(
                    text = "￥${plan.originalPrice.trimDot()}",
                    color = if (selected) Color.White.copy(0.3f) else colorResource(
                        id = R.color.black_91
                    ),
                    fontSize = 15.sp,
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}
