/*
 * Renders a VIP purchase screen: a background image with a bottom-anchored list of membership
 * plans, then a payment-method picker and a pay button, plus a close icon and two login dialogs.
 * Plans, the selected payment method and WeChat/Alipay availability come from BuyVipViewModel
 * state flows, and taps go back to it as VipEvent values through handleEvent. The view model
 * therefore owns all selection state, while the composable owns only the two dialog-visibility
 * flags. Paying with the card-code option calls kmExchange directly; the other methods need a
 * login first, or the login dialog opens, and from there the user can switch to the SMS dialog.
 * VipItem draws one plan card, including a per-month price worked out from the plan title.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.VipEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.observeEvents
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.bean.VipProduct
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back
import com.quavolix.xukej.ui.page.login.LoginDialog
import com.quavolix.xukej.ui.page.login.SmsLoginDialog

//进入购买VIP页面
@Composable
fun BuyVipPage(
    nav: NavHostController,
    model: BuyVipViewModel = viewModel(),
    onNextClick: () -> Unit
) {
    // The two dialog flags are local remembered state, shared by the pay button, the EventLogin
    // collector and the two dialogs at the bottom of this function; they survive recomposition but
    // not leaving the page.
    val showLoginDialog = remember { mutableStateOf(false) }
    val showSmsLogin = remember { mutableStateOf(false) }
    // collectAsState().value reads each flow's current value and recomposes the page whenever it
    // changes, so every click handler below acts on the values from the latest composition rather
    // than reading the flows itself.
    val membershipPlans = model.membershipPlans.collectAsState().value
    val payMethod = model.payMethod.collectAsState().value
    // These availability flags gate both the taps and the check marks of the two wallet rows, and
    // they also feed the pay button's enabled rule.
    val canWx = model.canWx.collectAsState().value
    val canZfb = model.canZfb.collectAsState().value
    //准备界面曝光日志
    LaunchedEffect(Unit) { LogPost.eventLog("Buy_VIP") }

    // The Unit key starts this collector once for the page's lifetime, not on every recomposition.
    // Each login event closes both the login dialog and the SMS dialog, whichever was open, and buys.
    LaunchedEffect(Unit) {
        // 登录成功后关闭登录弹窗
        EventBus.events.observeEvents<EventLogin>().collect(LoginEventCollector(model, showLoginDialog, showSmsLogin))
    }

    // The Box draws its children in order: background image, then the plan list, then the close
    // icon, so the icon stays on top of both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white))
    ) {
        // ✅ 背景图（顶部显示）
        Image(
            painter = painterResource(id = R.drawable.bg_vip_buy),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth
        )
        // A LazyColumn with no height constraint measures to its content up to the screen height;
        // aligned to the bottom, a short list leaves the top of the background image visible above
        // it.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.transparent))
                .align(Alignment.BottomCenter)
        ) {
            // 单独渲染每一项 VIP 套餐
            items(membershipPlans.size) { index ->
                VipItem(plan = membershipPlans[index]) {
                    // Only the plan's index in membershipPlans is sent, so the view model resolves
                    // it against its own list. The card highlight comes solely from each plan's
                    // isDefaultCheck, so a selection shows only when the emitted list changes that
                    // field.
                    model.handleEvent(VipEvent.SelectMembershipPlanEvent(index))
                }
            }
            // 最后一项：付款方式
            item {
                // This white Box gives the payment section an opaque background over the
                // background image, unlike the transparent list behind the plan cards.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white))
                ) {
                    Column {
                        Spacer(Modifier.height(24.dp))
                        Text(
                            text = "付款方式",
                            modifier = Modifier.padding(start = 33.dp),
                            color = colorResource(R.color.black_85),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        //支付方式
                        Column {
                            // The clickable modifier sits on the whole 74dp row, so tapping the
                            // icon, label or check mark all select WeChat.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(74.dp)
                                    .padding(20.dp, 15.dp, 25.dp, 20.dp)
                                    .clickable {
                                        if (canWx) {
                                            // Payment codes used on this page are "wx" for WeChat,
                                            // "zfb" for Alipay (as PayUtils and the server name them)
                                            // and "2" for card-code exchange. The tap is ignored when
                                            // WeChat is unavailable, so "wx" is never set here without canWx.
                                            model.handleEvent(VipEvent.VipPayChangeEvent("wx"))
                                        }
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_wechat),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(horizontal = 6.dp)
                                        .size(30.dp),
                                    contentScale = ContentScale.Fit,
                                )
                                // weight(1f) lets the label take the remaining width, pushing the
                                // check mark to the row's end; the Alipay and card-code rows use
                                // the same layout so the marks line up.
                                Text(
                                    modifier = Modifier.weight(1f),
                                    text = "微信支付",
                                    color = colorResource(R.color.black_85),
                                    fontSize = 16.5.sp,
                                )
                                // The check mark requires both "wx" and canWx. If payMethod already
                                // holds "wx" while WeChat is unavailable, no row appears selected.
                                Image(
                                    painter = painterResource(
                                        id = if (payMethod == "wx" && canWx)
                                            R.drawable.ic_xuan_per
                                        else R.drawable.ic_xuan
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    contentScale = ContentScale.Fit,
                                )
                            }

                            // This Alipay row mirrors the WeChat row, differing only in padding,
                            // icon size and the availability flag it checks.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(74.dp)
                                    .padding(20.dp, 5.dp, 25.dp, 15.dp)
                                    .clickable {
                                        if (canZfb) {
                                            // The tap is ignored when Alipay is unavailable, so
                                            // "zfb" is never set here without canZfb.
                                            model.handleEvent(VipEvent.VipPayChangeEvent("zfb"))
                                        }
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_ali_pay),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(horizontal = 5.dp)
                                        .size(28.dp)
                                )
                                Text(
                                    modifier = Modifier.weight(1f),
                                    text = "支付宝",
                                    color = colorResource(R.color.black_85),
                                    fontSize = 16.5.sp,
                                )
                                Image(
                                    painter = painterResource(
                                        id = if (payMethod == "zfb" && canZfb)
                                            R.drawable.ic_xuan_per
                                        else R.drawable.ic_xuan
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                        // The card-code block below has no availability flag, so "2" can be
                        // selected and paid whatever canWx and canZfb hold.
                        Spacer(Modifier.height(20.dp))
                        //无论支不支持微信和支付宝支付  卡密都添加上了
                        Box(
                            modifier = Modifier
                                .wrapContentHeight()
                                .fillMaxWidth()
                        )
                        {
                            // The row has no inner vertical padding of its own, so the 74dp height
                            // and the centred alignment alone position its two-line text.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 4.dp, end = 25.dp)
                                    .height(74.dp)
                                    .clickable {
                                        model.handleEvent(VipEvent.VipPayChangeEvent("2"))
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_km),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(horizontal = 6.dp)
                                        .size(30.dp)
                                )
                                // The two texts are stacked in a weighted Column so the title and
                                // hint share the space left of the check mark.
                                Column(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(
                                        text = "卡密兑换", fontSize = 16.5.sp,
                                        fontWeight = FontWeight.Normal,
                                        color = colorResource(id = R.color.black_85)
                                    )
                                    Text(
                                        text = "购买VIP码，再通过卡密兑换VIP会员", fontSize =12.sp,
                                        fontWeight = FontWeight.Normal,
                                        color = colorResource(id = R.color.black_47)
                                    )
                                }
                                // Unlike the wallet rows, this check mark depends on payMethod
                                // alone, with no availability flag.
                                Image(
                                    painter = painterResource(
                                        id = if (payMethod == "2") R.drawable.ic_xuan_per else R.drawable.ic_xuan
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    contentScale = ContentScale.Fit,
                                )
                            }
                            // Drawn after the Row inside the same Box, the badge overlays the
                            // row's top-left corner; its 20dp start padding places it relative to
                            // the Box, not to the row's icon.
                            Text(
                                modifier = Modifier
                                    .padding(start = 20.dp)
                                    .clip(RoundedCornerShape(topStart = 6.dp))
                                    .background(color = colorResource(R.color.blue))
                                    .wrapContentHeight()
                                    .padding(4.dp, 2.dp),
                                text = "推荐",
                                color = colorResource(R.color.white),
                                fontSize = 10.sp,
                            )
                        }
                        // The pay button below is enabled when either wallet is available or the
                        // card code is selected; for example, with canWx and canZfb both false it
                        // stays disabled until the user taps the card-code row.
                        Spacer(Modifier.height(4.dp))
                        // 底部按钮（立即支付）
                        Row(
                            modifier = Modifier
                                .padding(18.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {

                            // 立即支付
                            Button(
                                onClick = {
                                    // 判断支付方式
                                    if (payMethod == "2") {
                                        // kmExchange runs without the Config.isLogin check applied
                                        // to the wallet methods.
                                        model.kmExchange()
                                    } else {
                                        // Only WeChat and Alipay require a login; card-code
                                        // exchange ("2") runs without one. When the user is not
                                        // logged in, the login dialog opens and no payment starts.
                                        // Any method other than "zfb" and "2", including an unset
                                        // value, goes to wxPay.
                                        if (Config.isLogin()) {
                                            // BuyClick(model, showLoginDialog) returns a function
                                            // value that is invoked at once; the dialog flag is
                                            // handed to it along with the view model.
                                            if (payMethod == "zfb") {
                                                BuyClick(model, showLoginDialog)()
                                            } else {
                                                BuyClick(model, showLoginDialog)()
                                            }
                                        } else {
                                            // Only the flag changes here and no payment is
                                            // retried; what follows a successful login is handled
                                            // by the EventLogin collector started at the top of
                                            // the page.
                                            showLoginDialog.value = true
                                        }
                                    }
                                },
                                enabled = canWx || canZfb || payMethod == "2",
                                modifier = Modifier
                                    .weight(1f)
                                    .height(48.dp)
                                    .clip(RoundedCornerShape(24.dp)),
                                shape = RoundedCornerShape(24.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                // Because the button's container colour is transparent and its
                                // content padding is zero, this gradient Box fills the whole
                                // button, and the 24dp clip on the button keeps the gradient
                                // inside the rounded shape.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(
                                            brush = Brush.horizontalGradient(
                                                listOf(
                                                    colorResource(R.color.start_color),
                                                    colorResource(R.color.end_color)
                                                )
                                            )
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The label sits centred over the gradient through the Box's
                                    // contentAlignment.
                                    Text(
                                        text = "立即支付",
                                        color = colorResource(R.color.white),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold
                                    )

                                }
                            }
                        }
                        // This bottom spacer is the last item in the list, so it sets the gap
                        // under the pay button at the end of the scroll.
                        Spacer(Modifier.height(20.dp))

                    }
                }
            }

        }
        // ✅ 顶部返回按钮（白色）
        val interactionSource = remember { MutableInteractionSource() }
        // Passing indication = null with a remembered interaction source removes the ripple from
        // the close icon. A tap first pops the back stack through back(nav) and then calls
        // onNextClick, in that order.
        Image(
            painter = painterResource(id = R.mipmap.icon_close),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 18.dp, top = 40.dp, end = 0.dp, bottom = 18.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        back(nav)
                        onNextClick()
                    }
                ),
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
    // The dialogs are placed after the page Box, and their visibility comes only from the two
    // flags. Each gets its model from viewModel(), which is resolved from the current
    // ViewModelStoreOwner and not from the page's model parameter.
    LoginDialog(
        nav = nav,
        show = showLoginDialog.value,
        onDismiss = { showLoginDialog.value = false },
        itemTextClick = {
            if(it == 0){
                // Choosing item 0 swaps dialogs: the login flag is cleared before the SMS flag is
                // set, so the two are not requested together. Any other index is ignored here.
                showLoginDialog.value = false
                showSmsLogin.value = true
            }
        },
        model = viewModel()
    )

    // Dismissing clears only showSmsLogin; the login dialog flag is already false when the SMS
    // dialog was opened from it.
    SmsLoginDialog(
        nav =nav,
        showDialog = showSmsLogin.value,
        onDismiss = { showSmsLogin.value = false },
        model = viewModel()
    )
}

// 单条 VIP 套餐
@Composable
fun VipItem(
    plan: VipProduct,
    onClick: () -> Unit = {}
) {
    // 判断是否默认勾选（isDefaultCheck 是字符串 "1" or "0"）
    val isDefault = plan.isDefaultCheck == "1"
            // The card highlight is keyed entirely off isDefaultCheck == "1", not off a selection
            // parameter, and a tap on the card row calls onClick. The Box holds the card and the
            // optional tag so the tag can overlay the card. The default card gets 10dp of top
            // padding instead of 5dp, which leaves room for the tag above its border.
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(start = 15.dp, top = 5.dp, end = 15.dp)

            ) {
                // 背景 + 边框 + padding 放到 row 上
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = if (isDefault) 10.dp else 5.dp
                        )
                        .clip(RoundedCornerShape(16.dp))
                        .border(
                            width = 2.dp,
                            color = Color(if (isDefault) 0xFFFF2D00 else 0xFFEEEEEE),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .background(Color(if (isDefault) 0xFFFFEFEC else 0xFFEEEEEE))
                        .clickable(onClick = onClick),

                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // 左侧标题 + 价格
                    Column(
                        modifier = Modifier.padding(start = 20.dp, top = 8.dp, bottom = 5.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The extra 5dp applies only to the default card, moving its title down so
                        // the overlaid tag does not cover it.
                        if (isDefault) {
                            Spacer(Modifier.height(5.dp))
                        }
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The title is bold only on the default card; the spacer after it
                            // keeps a 13dp gap to its right.
                            Text(
                                text = plan.productTitle,
                                color = Color.Black,
                                fontSize = 16.sp,
                                fontWeight = if (isDefault) FontWeight.Bold else FontWeight.Normal
                            )
                            Spacer(Modifier.width(13.dp))
                        }
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // 按标题中的周期折算每月价格
                            val month = when {
                                // The first matching branch wins, so a title containing both 年 and
                                // 月 divides by 12, not 1. A title matching none of the three
                                // divides by 100. For example, a 年 plan with vipPrice "36" gives
                                // 36 / 12 = 3.0.
                                plan.productTitle.contains("年") -> 12
                                plan.productTitle.contains("月") -> 1
                                plan.productTitle.contains("季") -> 3
                                else -> 100
                            }
                            // A title containing 永久 skips the division and shows "1" whatever
                            // vipPrice holds. Otherwise the Float quotient's toString is used, so
                            // a price of 10 on a 季 plan gives 10 / 3 = "3.3333333" before trimDot
                            // is applied.
                            val monthlyPrice = (
                                    (if(plan.productTitle.contains("永久"))"1"
                                    else (JUtils.toFloat(plan.vipPrice) / month).toString())
                                    )
                            // The ￥ sign and the suffix align to the row's bottom, while the
                            // larger price text keeps the Row's top alignment.
                            Text(
                                text = "￥",
                                modifier = Modifier.align(Alignment.Bottom),
                                color = colorResource(R.color.black),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // The per-month value goes through the same trimDot call as the two
                            // prices on the right.
                            Text(
                                text = monthlyPrice.trimDot(),
                                color = colorResource(R.color.black),
                                fontSize = 26.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // The suffix uses the same 永久 test as the price, so a 永久 plan shows
                            // "1" followed by the longer one-time-purchase text.
                            Text(
                                text = if(plan.productTitle.contains("永久"))"/月 一次购买。终身免费" else "/月",
                                modifier = Modifier.align(Alignment.Bottom),
                                color = colorResource(R.color.black_61),
                                fontSize = 13.sp
                            )
                        }
                    }

                    // 右侧现价与原价
                    Column(
                        modifier = Modifier
                            .padding(top = 14.dp, end = 10.dp),
                        horizontalAlignment = Alignment.End
                    ) {
                        // The right column shows the stored vipPrice and originalPrice directly,
                        // each passed through trimDot, with the original price struck through.
                        Text(
                            text = "￥" + plan.vipPrice.trimDot(),
                            color = colorResource(R.color.black),
                            fontSize = 20.sp
                        )
                        Text(
                            text = "￥" + plan.originalPrice.trimDot(),
                            color = colorResource(R.color.black_91),
                            fontSize = 15.sp,
                            textDecoration = TextDecoration.LineThrough,
                            textAlign = TextAlign.End
                        )
                    }
                }
                // The tag appears only on the default card and only when productTag is non-empty.
                // StringUtils.isEmpty is true for null as well as for "", so the !! below is
                // reached only with a non-null value.
                if (!StringUtils.isEmpty(plan.productTag) && isDefault) {
                    // 套餐标签，仅默认项显示，叠加在卡片左上角
                    Text(
                        text = plan.productTag!!,
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = 10.dp,
                                    topEnd = 10.dp,
                                    bottomEnd = 10.dp
                                )
                            )
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        Color(0xFFFF3500),
                                        Color(0xFFFFA303)
                                    )
                                )
                            )
                            .padding(horizontal = 7.dp),
                        color = colorResource(R.color.white),
                        fontSize = 10.sp
                    )
                }
            }
}
