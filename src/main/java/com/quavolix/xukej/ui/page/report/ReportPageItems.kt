/*
 * Stores the report page's fixed visual pieces as composable lambda values rather than functions:
 * vertical spacers, a red notice banner, three section headings and two hint texts. All but the
 * two placeholders take a LazyItemScope receiver, which matches the content lambda of a lazy list
 * item, so they can be passed straight in as item content. The object holds no state, and the
 * spacing between sections depends on which spacers the caller places between the headers.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

/**
 * Shared composable pieces (spacers, titles and hints) of the report page.
 */
object ReportPageItems {

    /**
     * This is 50.dp, the same as ReportTitlePageItems.topSpacer; keep the two in step if both
     * pages should start their content at the same depth.
     */
    internal val topSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(50.dp))
    }

    internal val titleSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(15.dp))
    }
    /**
     * Modifier order matters here: fillMaxWidth runs first so the black_bf fill covers the full
     * row width, and padding comes after background so the 10.dp lies inside the coloured area
     * rather than around it.
     */
    internal val reportNotice: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "*您的举报我们将尽快处理，核实后我们将第一时间以电话/短信的方式告知受理结果。",
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.black_bf))
                .padding(10.dp),
            color = colorResource(id = R.color.red),
            fontSize = 11.sp,
        )
    }
    internal val noticeSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(10.dp))
    }

    /**
     * This uses the same 10.dp as noticeSpacer, so placing one right after the other gives a 20.dp
     * gap.
     */
    internal val contentTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(10.dp))
    }
    /**
     * This heading and those in imagesHeader and contactHeader share the 13.dp start inset, 15.sp size
     * and black_29 colour; change all three together to keep them aligned.
     */
    internal val contentHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "问题与意见",
            modifier = Modifier.padding(start = 13.dp),
            color = colorResource(id = R.color.black_29),
            fontSize = 15.sp,
        )
    }
    internal val contentHeaderSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(11.dp))
    }

    internal val contentPlaceholder: @Composable () -> Unit = {
        Text(
            text = "请具体描述您所遇到的问题，如功能问题，请上传页面截图，以便我们更快解决您的问题~",
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.grey_99),
            fontSize = 12.sp,
            textAlign = TextAlign.Start
        )
    }

    internal val contentBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(26.dp))
    }

    /**
     * This matches contentBottomSpacer's 26.dp, so if both sit between the content block and this
     * section the gap is 52.dp.
     */
    internal val imagesTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(26.dp))
    }

    internal val imagesHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "截图",
            modifier = Modifier.padding(start = 13.dp),
            color = colorResource(id = R.color.black_29),
            fontSize = 15.sp,
        )
    }

    internal val imagesHeaderSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(11.dp))
    }

    internal val contactTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(25.dp))
    }

    internal val contactHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "联系方式",
            modifier = Modifier.padding(start = 13.dp),
            color = colorResource(id = R.color.black_29),
            fontSize = 15.sp,
        )
    }

    /**
     * It uses the same 11.dp as contentHeaderSpacer and imagesHeaderSpacer, which keeps the
     * header-to-body spacing equal in all three sections.
     */
    internal val contactHeaderSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(11.dp))
    }

    /**
     * Receiver-less like contentPlaceholder, so it can serve as a plain composable slot; grey_99 at 12.sp
     * matches that hint's style.
     */
    internal val contactPlaceholder: @Composable () -> Unit = {
        Text(
            text = "留下您的联系方式，方便更好的为您解决问题哦~",
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.grey_99),
            fontSize = 12.sp,
            textAlign = TextAlign.Start
        )
    }

}
