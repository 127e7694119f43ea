/*
 * Wraps a finished JSON string as an OkHttp request body, sent as UTF-8 with an application/json
 * type. Its Builder makes that string from raw json or from a map serialized by JUtils.GSON().
 */
package com.quavolix.xukej.network.net

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.IOException

/**
 * contentLength is not overridden, so OkHttp sees -1, an unknown length.
 */
class JsonBody(val json: String) : RequestBody() {
    class Builder {
        private var json: String? = null
        private var map: Map<String, Any?>? = null

        constructor(json: String) {
            this.json = json
        }

        constructor(map: Map<String, Any?>) {
            this.map = map
        }

        fun build(): JsonBody {
            // A raw string takes priority over a map; with neither, the body is empty.
            val json =  this.json ?: if(map != null) JUtils.GSON().toJson(map) else ""
            return JsonBody(json)
        }
    }

    override fun contentType(): MediaType? {
        return "application/json; charset=utf-8".toMediaType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        sink.writeUtf8(json)
    }
}
