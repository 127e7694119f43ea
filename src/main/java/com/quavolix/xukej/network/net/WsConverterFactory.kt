/*
 * Supplies Retrofit with a response converter only for endpoints declared to return
 * ResponseWrapper, and create() always hands out one shared factory instance.
 */
package com.quavolix.xukej.network.net

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * description: Retrofit 自定义  json 转化弄
 */
class WsConverterFactory : Converter.Factory() {
    companion object {
        private val instance: WsConverterFactory by lazy { WsConverterFactory() }
        fun create(): WsConverterFactory {
            return instance
        }
    }
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Only an exact ResponseWrapper type matches; any other type is declined, so Retrofit
        // moves on to later converter factories.
        return if (type == ResponseWrapper::class.java) WsResponseConverter.newInstance() else super.responseBodyConverter(type, annotations, retrofit)
    }
}
