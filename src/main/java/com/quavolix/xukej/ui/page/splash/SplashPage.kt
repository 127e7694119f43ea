/*
 * Shows the launch screen: a centred logo, a no-network icon and, on first run, a user agreement
 * dialog. If the agreement flag is already stored, it moves on by calling next after two seconds.
 * Agreeing stores the flag, enables privacy-gated networking and the SDK, then starts a visitor
 * login. Declining hides the dialog and ends the process shortly after.
 */
package com.quavolix.xukej.ui.page.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.blankj.utilcode.util.SPUtils
import com.quavolix.xukej.MyApplication
import com.quavolix.xukej.R
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.network.NetworkStatusMonitor
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.ui.widget.UserAgreementDialog
import com.quavolix.xukej.utils.DataStoreUtil

import kotlinx.coroutines.delay
import kotlin.system.exitProcess

@Composable
fun SplashPage(networkStatusMonitor: NetworkStatusMonitor, next: () -> Unit) {
    // Starting at true keeps the no-network icon hidden until the monitor's flow emits false.
    val networkStatus = networkStatusMonitor.networkStatusFlow.collectAsState(initial = true)
    val exit = remember { mutableStateOf(false) }
    // This flag is read again on every recomposition, and the effect keyed on it restarts whenever
    // the value read changes.
    val isAgreedAgreement = DataStoreUtil.getBoolean("IS_AGREED_AGREEMENT")
    // Because it is remembered, the dialog's visibility comes from the first read and is then
    // changed only by the dialog callbacks.
    val show = remember { mutableStateOf(!isAgreedAgreement) }
    // Logged once per visit, not on each recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("启动页面") }
    // Navigation happens only when agreement was already given; otherwise next() is not called
    // from here.
    LaunchedEffect(isAgreedAgreement) {
        if (isAgreedAgreement) {
            delay(2000)
            next()
        }
    }
    // Keying on exit.value lets the 400 ms delay give the dialog, hidden in the same callback,
    // time to go before the process ends.
    LaunchedEffect(key1 = exit.value) {
        if (exit.value) {
            delay(400)
            exitProcess(0)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .statusBarsPadding(),
    ) {
        // Bottom padding inside the 150 dp height leaves an 80×80 dp drawn area at the top, so the
        // logo sits 35 dp above the screen centre.
        Image(
            painter = painterResource(id = R.mipmap.icon_launcher),
            contentDescription = null,
            modifier = Modifier
                .width(80.dp)
                .height(150.dp)
                .padding(bottom = 70.dp)
                .align(Alignment.Center)
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.FillBounds,
        )
        // With no alignment given, the icon is drawn at the Box's top-start corner.
        if (!networkStatus.value) {
            Image(painter = painterResource(id = R.mipmap.icon_no_network), contentDescription = "无网络")
        }
        if (show.value) {
            // On agree, the flag is stored and allowPrivacy is set before the SDK starts and the
            // visitor login runs, which has an empty callback.
            UserAgreementDialog(
                onAgree = {
                    show.value = false
                    DataStoreUtil.saveBoolean("IS_AGREED_AGREEMENT", true)
                    SPUtils.getInstance().put("DoPreTask", true)
                    RetrofitUtils.allowPrivacy = true
                    MyApplication.getInstance().initPolicySdk()
                    LoginUtils.visitorsLogin {

                    }
                },
                exit = {
                    show.value = false
                    exit.value = true
                },
            )
        }
    }
}
