/*
 * Three items of the auto-reply tutorial list: the back icon, the how-to-open card and the add
 * button. Each one stacks spacers and a heading from AutoReplyTutorialParts around its own content
 * in a Column. Each is a LazyItemScope extension, so it can only be called from inside a lazy list
 * item. It passes that scope on to the Parts lambdas, which need it as their receiver.
 */
package com.quavolix.xukej.ui.page.autoreply

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.AutoReplyTutorialEvent
import com.quavolix.xukej.ui.navigation.back

/**
 * The way back from the tutorial.
 */
@Composable
fun LazyItemScope.AutoReplyTutorialBack(nav: NavHostController) {
    Column {
        // Inside Column the receiver is the column scope, so this@ is needed to hand the Parts
        // lambda the item scope.
        AutoReplyTutorialParts.topSpace(this@AutoReplyTutorialBack)
        // A tap pops the back stack through back(nav); the null indication means no ripple is
        // shown.
        Icon(
            painterResource(R.mipmap.icon_back_black), "", tint = Color.Unspecified,
            modifier = Modifier
                .padding(start = 18.dp)
                .clickable(remember { MutableInteractionSource() }, null) { back(nav) })
        AutoReplyTutorialParts.belowBackSpace(this@AutoReplyTutorialBack)
    }
}

/**
 * How to open auto-reply: the heading, then the card of both methods with their videos.
 */
@Composable
fun LazyItemScope.AutoReplyHowToOpen(viewModel: AutoReplyTutorialViewModel) {
    Column {
        AutoReplyTutorialParts.howToOpenHeading(this@AutoReplyHowToOpen)
        AutoReplyTutorialParts.belowHeadingSpace(this@AutoReplyHowToOpen)
        AutoReplyTutorialContent(viewModel)
        AutoReplyTutorialParts.belowCardSpace(this@AutoReplyHowToOpen)
    }
}

/**
 * The button that adds an auto-reply.
 */
@Composable
fun LazyItemScope.AddAutoReplyButton(viewModel: AutoReplyTutorialViewModel) {
    Column {
        // The button only sends AddAutoReplyEvent, and the view model decides what follows.
        BlueButton("添加自动回复", false) { viewModel.handleEvent(AutoReplyTutorialEvent.AddAutoReplyEvent) }
        AutoReplyTutorialParts.bottomSpace(this@AddAutoReplyButton)
    }
}
