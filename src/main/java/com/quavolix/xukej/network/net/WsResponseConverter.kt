/*
 * Turns each ResponseWrapper response into its code, msg, success flag and data string, and
 * decrypts data when it is not a JSON object. WsConverterFactory reuses one converter instance. An
 * optional global callback sees each raw body together with its finished wrapper.
 */
package com.quavolix.xukej.network.net

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.StringUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * description:
 *  响应数据解码
 */
class WsResponseConverter : Converter<ResponseBody, ResponseWrapper?> {
    companion object {
        var instance: WsResponseConverter? = null
        var responseConverterHandle: ((String,ResponseWrapper)->Unit)?=null
        fun newInstance(): WsResponseConverter {
            if (instance == null) {
                instance = WsResponseConverter()
            }
            return instance!!
        }
    }
    override fun convert(value: ResponseBody): ResponseWrapper {
        val wrapper = ResponseWrapper()
        // string() consumes the body. A body that is not a JSON object makes the JSONObject
        // constructor throw out of convert.
        val respStr: String = value.string()
        wrapper.responseData = respStr

        val response = JSONObject(respStr)
        wrapper.code = JUtils.getJNum(response, "code")
        wrapper.msg = JUtils.getJStr(response, "msg")

        val dataJson: JSONObject? = JUtils.getJJson(response, "data")
        wrapper.data = dataJson?.toString() ?: ""
        wrapper.success = wrapper.code == 0 || wrapper.code == 200

        try {
            // For example, data {"a":1} stays as it is. A plain string has no brace, so it is
            // Base64-decoded and AES/CBC/PKCS5-decrypted with the NetConfig key and IV. If that
            // fails, the previous data is kept and the error is only logged.
            if (!wrapper.data.contains("{", false)) {
                val responseData = JUtils.getJStr(response, "data")
                wrapper.data = decrypt(responseData, NetConfig.instance?.aesKey() ?: "", NetConfig.instance?.aesIv() ?: "")
            }
        } catch (e: Exception) {
            Logs.w("Http", "decrypt err:${e.message}")
        }
        responseConverterHandle?.invoke(respStr, wrapper)
        return wrapper
    }

    fun decrypt(data: String, key: String, iv: String): String {
        // Empty data is returned unchanged, before any Base64 or cipher work.
        if (StringUtils.isEmpty(data)) {
            return data
        }
        val resByte: ByteArray? = EncryptUtils.decryptAES(
            EncodeUtils.base64Decode(data), key.toByteArray(),
            "AES/CBC/PKCS5Padding", iv.toByteArray()
        )
        return String(resByte!!)
    }
}
