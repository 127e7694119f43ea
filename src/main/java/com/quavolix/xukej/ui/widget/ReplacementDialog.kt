/*
 * Shows a modal dialog that pages through a list of sentences one at a time and passes the
 * sentence on screen to a callback. The caller decides visibility through isDialogVisible, while
 * the composable itself keeps only the index of the shown sentence. The left button moves that
 * index forward and the right button reads it to call onConfirmCreate. Hiding the dialog resets
 * the index, so the next showing starts again at the first sentence.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.quavolix.xukej.R
import com.quavolix.xukej.room.entity.SentenceEntity

/**
 * The dialog stays on screen until the caller passes isDialogVisible as false, because back
 * presses and outside taps are turned off below.
 */
@Composable
fun ReplacementDialog(
    isDialogVisible: Boolean,
    sentences: List<SentenceEntity>,
    onConfirmCreate: (String)->Unit,
    onDismiss: () -> Unit
) {

    // Holds the index into sentences of the sentence on screen and survives recompositions. Only
    // the left button raises it, capped at the last index, so with three sentences it goes 0, 1, 2
    // and then stays at 2.
    val selectedSentence = remember { mutableIntStateOf(0) }

    val keyboardController = LocalSoftwareKeyboardController.current

    // Start from the first sentence again once the dialog has been hidden.
    LaunchedEffect(key1 = isDialogVisible, block = {
        if (isDialogVisible.not()) {
            selectedSentence.intValue = 0
        }
    })

    if (isDialogVisible) {
        // Runs during composition, so it is called again on each recomposition while the dialog is
        // visible, such as after every index change. It is skipped when no keyboard controller is
        // present.
        keyboardController?.show()
        // With both dismiss flags set to false, back presses and taps outside do not close the
        // dialog.
        Dialog(
            onDismissRequest = {
                onDismiss()
            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Surface(
                shape = RoundedCornerShape(26.dp),
                color = colorResource(R.color.white)
            ) {
                Column(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally

                ) {
                    // getOrNull shows an empty text instead of throwing when the list is empty or
                    // has shrunk below the stored index.
                    Text(
                        text = sentences.getOrNull(selectedSentence.intValue)?.sentence ?: "",
                        modifier = Modifier
                            .padding(
                                start = 20.dp,
                                end = 29.dp
                            )
                            .fillMaxWidth(),
                        color = colorResource(R.color.black),
                        fontSize = 13.sp
                    )

                    Spacer(modifier = Modifier.height(21.dp))

                    Divider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = 0.4.dp,
                        color = colorResource(R.color.white_ee)
                    )

                    // Each button has weight 1f, so the two buttons split the row width equally on
                    // either side of the thin divider.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The left button only moves forward and stops at the last sentence, with
                        // no wrap back to the first. indication = null removes the visual press
                        // feedback.
                        Text(
                            text = "下一个",
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null
                                ) {
                                    // With an empty list, size - 1 is -1, so the check 0 < -1
                                    // fails and the index stays at 0.
                                    if (selectedSentence.intValue < sentences.size - 1) {
                                        selectedSentence.intValue++
                                    }
                                }
                                .padding(
                                    vertical = 13.dp
                                ),
                            color = colorResource(R.color.blue_1d),
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center
                        )

                        // Draws a vertical hairline at the same height as the padded buttons to
                        // separate the two actions.
                        Divider(
                            modifier = Modifier
                                .width(0.4.dp)
                                .height(44.dp),
                            color = colorResource(R.color.white_ee)
                        )

                        Text(
                            text = "发送",
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null
                                ) {
                                    // Passes the text of the sentence currently shown and does
                                    // nothing when there is no sentence at that index. It neither
                                    // hides the dialog nor resets the index, so that is left to
                                    // the caller.
                                    sentences.getOrNull(selectedSentence.intValue)?.let {
                                        onConfirmCreate(it.sentence)
                                    }
                                }
                                .padding(
                                    vertical = 13.dp
                                ),
                            color = colorResource(R.color.blue_1d),
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }

}

@Preview
@Composable
fun ReplacementDialogPreview() {
    // Renders the dialog with an empty list, so the sentence text is blank and neither button has
    // any effect.
    ReplacementDialog(
        isDialogVisible = true,
        sentences = emptyList(),
        onDismiss = {},
        onConfirmCreate = {}
    )
}
