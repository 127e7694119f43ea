/*
 * Converts ReplacementLabel to and from a JSON object with a string "tag" and a string array
 * "phrases". Reading matches each name against the options table, reads it with the matching
 * adapter, and skips unknown keys. Both fields must be present and non-null before the label is
 * built. Writing emits tag, then phrases. Both adapters are fetched once from the Moshi instance
 * given to the constructor.
 */
package com.quavolix.xukej.data.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * 替换语句的bean
 */
internal class ReplacementLabelJsonAdapter(moshi: Moshi) : JsonAdapter<ReplacementLabel>() {
  /**
   * selectName returns 0 for "tag" and 1 for "phrases", matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "phrases")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "phrases")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ReplacementLabel").append(')') }

  override fun fromJson(reader: JsonReader): ReplacementLabel {
    var tag: String? = null
    var phrases: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null such as "tag":null throws here rather than leaving the field unset.
        0 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        1 -> phrases = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phrases",
            "phrases", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"tag":"a"} the loop ends with phrases still null, so this throws a missing-property
    // error naming "phrases".
    return ReplacementLabel(
        tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
        phrases = phrases ?: throw Util.missingProperty("phrases", "phrases", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReplacementLabel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("phrases")
    listOfStringAdapter.toJson(writer, value_.phrases)
    writer.endObject()
  }
}
