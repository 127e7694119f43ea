/*
 * Shows one text entry as a full-width, flat card with rounded corners and black, centred text.
 * The caller supplies the text, an isDragging flag and a modifier, and fillMaxWidth is chained
 * after the caller's modifier.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

@Composable
fun ResentmentItem(
    text: String,
    isDragging: Boolean = false,
    modifier: Modifier = Modifier
) {
    val bgColor = if (isDragging) R.color.white else R.color.white

    // An elevation of 0.dp gives the card no shadow, so only its container colour sets it apart
    // from what lies behind.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(bgColor)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The card's height comes from 14.dp of padding above and below, plus the text's own
        // height.
        Box(
            modifier = Modifier
                .fillMaxSize() // 填满 Card
                .padding(vertical = 14.dp), // 控制高度
            contentAlignment = Alignment.Center
        ) {
            // No maxLines is set, so long text wraps onto further lines and the card grows taller.
            Text(
                text = text,
                color = Color.Black,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
