/*
 * Maps the JSON key replacement_label to replacementLabels, a required list of ReplacementLabel.
 */
package com.quavolix.xukej.data.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReplacementBean(
    @Json(name = "replacement_label")
    val replacementLabels: List<ReplacementLabel>
)
