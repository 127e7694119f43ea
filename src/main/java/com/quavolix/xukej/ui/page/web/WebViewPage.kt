/*
 * Shows a bundled HTML asset inside a WebView with a fixed white header holding a back icon and a
 * title. One WebView is built and configured when the page first composes, then handed to
 * AndroidView, whose update step loads the asset named by htmlFileName. The header sits over the
 * web content in the same Box, and tapping the icon pops the navigation back stack. When the page
 * leaves composition, the same WebView is stopped and destroyed.
 */
package com.quavolix.xukej.ui.page.web

import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.quavolix.xukej.R

@Composable
fun WebViewPage(nav: NavHostController, htmlFileName: String) {
    val context = LocalContext.current

    // Created once per composition and reused across recompositions, so the factory below always
    // returns this same instance.
    val view = remember {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            settings.defaultTextEncodingName = "UTF-8"
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true

            // Returning true after loadUrl keeps every link navigation inside this WebView instead
            // of letting the system hand the URL to another app.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    view.loadUrl(request.url.toString())
                    return true
                }
            }

            // A default chrome client is set so that page features such as JavaScript dialogs are
            // handled by the WebView.
            webChromeClient = WebChromeClient()
        }
    }


    // Both Columns share this Box, so the second one is drawn over the top of the first.
    Box(
        Modifier.fillMaxSize()
    ) {
        Column (
            Modifier.background(Color.White)
        ){
            // The 80dp offset pushes the web content down so the header drawn on top does not hide
            // it.
            Spacer(Modifier.height(80.dp).background(Color.Transparent))
            AndroidView(
                factory = { view },
                modifier = Modifier.fillMaxSize(),
                update = remember(htmlFileName) {
                    { v: WebView ->
                        v.loadUrl("file:///android_asset/$htmlFileName.html")
                    }
                }
            )
        }
        Column(
            Modifier.fillMaxWidth().background(Color.White)
        ) {
            Box(
                Modifier.fillMaxWidth().padding(top = 50.dp).background(Color.White),
                contentAlignment = Alignment.CenterStart
            ) {
                val interactionSource = remember { MutableInteractionSource() }
                // Passing a null indication removes the ripple, so a tap only triggers the back
                // navigation.
                Image(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "返回",
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .size(20.dp)
                        .align(Alignment.CenterStart)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            nav.popBackStack()
                        }
                )
                // Any ".html" in the name is stripped, so "privacy.html" and "privacy" both show
                // "privacy".
                Text(
                    text = htmlFileName.replace(".html", ""),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
    // 防止内存泄露
    DisposableEffect(Unit) {
        // After destroy the WebView must not be used again; this composition never touches it
        // after disposal.
        onDispose {
            view.stopLoading()
            view.destroy()
        }
    }

}
