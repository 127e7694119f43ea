/*
 * Reads and writes a DataResponse<T> as a JSON object with the keys choice, created, id, model,
 * object and usage. The payload under "choice" goes through an adapter for the single type
 * argument, and the other keys use shared Int, String and Usage adapters. fromJson stores each
 * matched field in a nullable local, then builds the object after the closing brace. It throws if
 * a required field is missing or is an explicit null. toJson writes all six keys in a fixed order
 * and rejects a null value.
 */
package com.quavolix.xukej.data.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

public class DataResponseJsonAdapter<T : Any>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<DataResponse<T>>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DataResponse").append(')') }

  /**
   * This check runs before the property initializers below, so types[0] is never read from an
   * empty array.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * The index order here must match the when branches in fromJson (0 choice through 5 usage), so
   * reordering one breaks the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("choice", "created", "id", "model",
      "object", "usage")

  /**
   * Resolved from types[0], so a DataResponse<Foo> reads and writes choice with the adapter for
   * Foo.
   */
  private val choiceAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "choice")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "created")

  /**
   * This one adapter serves id, model and object.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val usageAdapter: JsonAdapter<Usage> = moshi.adapter(Usage::class.java, emptySet(),
      "usage")

  public override fun fromJson(reader: JsonReader): DataResponse<T> {
    // Each field starts as null, so a key that is absent from the JSON can be told apart from one
    // that was read.
    var choice: T? = null
    var created: Int? = null
    var id: String? = null
    var model: String? = null
    var object_: String? = null
    var usage: Usage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any name not listed.
      when (reader.selectName(options)) {
        0 -> choice = choiceAdapter.fromJson(reader)
        // An explicit JSON null for a required field fails at once instead of being treated as
        // absent.
        1 -> created = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created",
            "created", reader)
        2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        3 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)
        4 -> object_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("object_",
            "object", reader)
        5 -> usage = usageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usage", "usage",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed too, or the next selectName would land on this unknown
          // key's value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after endObject, so key order in the input does not matter;
    // if id never appears, missingProperty throws here.
    return DataResponse<T>(
        choice = choice as T,
        created = created ?: throw Util.missingProperty("created", "created", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        `object` = object_ ?: throw Util.missingProperty("object_", "object", reader),
        usage = usage ?: throw Util.missingProperty("usage", "usage", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DataResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this order no matter what order they were read in.
    writer.beginObject()
    writer.name("choice")
    choiceAdapter.toJson(writer, value_.choice)
    writer.name("created")
    intAdapter.toJson(writer, value_.created)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("object")
    stringAdapter.toJson(writer, value_.`object`)
    writer.name("usage")
    usageAdapter.toJson(writer, value_.usage)
    writer.endObject()
  }
}
