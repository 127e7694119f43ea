/*
 * Provides fixed, stateless pieces of a feedback form for a Compose layout. Most are lazy-list
 * items that take a LazyItemScope and ignore it: vertical spacers of set heights and three section
 * headers. The other two are hint texts with no scope, used as slot content. Each piece is built
 * once, when the object initialises, through composableLambdaInstance with its own integer key and
 * tracking turned off. The only external input is color resources. Callers decide the order.
 */
package com.quavolix.xukej.ui.page.feedback

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

/**
 * Every value is created once, so each composition gets the same lambda instance.
 */
object FeedBackPageItems {
  /**
   * The Composer and Int parameters are supplied by the Compose runtime when the item is invoked.
   * The LazyItemScope receiver is unused. Every key in this object is different, so a new piece
   * should get a key of its own.
   */
  internal val topSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(72396812, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(50.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Gives a 28.dp gap and emits nothing else.
   */
  internal val titleSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(599142724, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(28.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Section header style, shared with imagesHeader and contactHeader: 13.dp start inset, black_29, 15.sp.
   * Change all three together to keep the headers aligned.
   */
  internal val contentHeader: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(1177908869, false) @Composable { _: LazyItemScope ->
    Text(
          text = "问题与意见",
          modifier = Modifier.padding(start = 13.dp),
          color = colorResource(id = R.color.black_29),
          fontSize = 15.sp
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Gives an 11.dp gap below a header, the same height as imagesHeaderSpacer and
   * contactHeaderSpacer.
   */
  internal val contentHeaderSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(1756675014, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(11.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Takes no LazyItemScope, so this is slot content passed to another composable, not a list item.
   * It shares the hint style of contactPlaceholder: full width, grey_99, 12.sp, start-aligned.
   */
  internal val contentPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(-1393364670, false) @Composable {
    // fillMaxWidth lets TextAlign.Start act across the slot's full width, not only across the
    // measured width of the text.
    Text(
          text = "请具体描述您所遇到的问题，如功能问题，请上传页面截图，以便我们更快解决您的问题~",
          modifier = Modifier.fillMaxWidth(),
          color = colorResource(id = R.color.grey_99),
          fontSize = 12.sp,
          textAlign = TextAlign.Start
        )
  } as Function2<Composer, Int, Unit>

  /**
   * This and imagesTopSpacer have the same body but are separate instances, each with its own key.
   */
  internal val contentBottomSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-1380759992, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(26.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * If this is placed straight after contentBottomSpacer, the two add up to a 26 + 26 = 52.dp gap.
   */
  internal val imagesTopSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-223227702, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(26.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * This is the second header in the shared style, with only the text changed.
   */
  internal val imagesHeader: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(355538443, false) @Composable { _: LazyItemScope ->
    Text(
          text = "截图",
          modifier = Modifier.padding(start = 13.dp),
          color = colorResource(id = R.color.black_29),
          fontSize = 15.sp
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Same 11.dp gap as the other header spacers, so the space under each header matches.
   */
  internal val imagesHeaderSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(215235525, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(11.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * At 25.dp this is 1.dp shorter than imagesTopSpacer and contentBottomSpacer.
   */
  internal val contactTopSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(1372767815, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(25.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * This is the third header in the shared style; keep its padding, color and size in step with
   * the other two.
   */
  internal val contactHeader: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(1951533960, false) @Composable { _: LazyItemScope ->
    Text(
          text = "联系方式",
          modifier = Modifier.padding(start = 13.dp),
          color = colorResource(id = R.color.black_29),
          fontSize = 15.sp
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * This 11.dp gap matches the other header spacers.
   */
  internal val contactHeaderSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-1764667191, false) @Composable { _: LazyItemScope ->
    Spacer(
          modifier = Modifier.height(11.dp)
        )
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Same hint style as contentPlaceholder. Fill width with start alignment keeps wrapped lines flush left.
   */
  internal val contactPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(-814764753,
      false) @Composable {
    // Only the text differs from contentPlaceholder; the width, color, size and alignment are the
    // same.
    Text(
          text = "留下您的联系方式，方便更好的为您解决问题哦~",
          modifier = Modifier.fillMaxWidth(),
          color = colorResource(id = R.color.grey_99),
          fontSize = 12.sp,
          textAlign = TextAlign.Start
        )
  } as Function2<Composer, Int, Unit>
}
