/*
 * Converts ReplacementBean to and from a JSON object whose one key, "replacement_label", holds an
 * array of label objects. Reading hands that array to a list adapter fetched once from the Moshi
 * instance, skips every other key, and builds the bean only after the object closes. Writing emits
 * the same single key.
 */
package com.quavolix.xukej.data.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * 替换的Bean
 */
internal class ReplacementBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ReplacementBean>() {
  /**
   * selectName returns 0 for "replacement_label" and -1 for any other name, which drives the
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("replacement_label")

  private val listOfReplacementLabelAdapter: JsonAdapter<List<ReplacementLabel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReplacementLabel::class.java),
      emptySet(), "replacementLabels")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ReplacementBean").append(')') }

  override fun fromJson(reader: JsonReader): ReplacementBean {
    var replacementLabels: List<ReplacementLabel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once instead of counting as absent; a repeated key keeps the
        // last value.
        0 -> replacementLabels = listOfReplacementLabelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("replacementLabels", "replacement_label", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input without the key, such as {}, leaves the list null, so this throws a missing-property
    // error.
    return ReplacementBean(
        replacementLabels = replacementLabels ?: throw Util.missingProperty("replacementLabels",
            "replacement_label", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReplacementBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("replacement_label")
    listOfReplacementLabelAdapter.toJson(writer, value_.replacementLabels)
    writer.endObject()
  }
}
