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
        /**
         * This optional hook runs on every convert, after decoding. It gets the raw body text and
         * the filled wrapper.
         */
        var responseConverterHandle: ((String,ResponseWrapper)->Unit)?=null
        fun newInstance(): WsResponseConverter {
            if (instance == null) {
                instance = WsResponseConverter()
            }
            return instance!!
        }
    }
    override fun convert(value: ResponseBody): ResponseWrapper {
        val dataMap = ResponseWrapper()
        // string() consumes the body, so it can be read only once. The raw text is kept in
        // responseData.
        val respStr: String = value.string()
        dataMap.responseData = respStr

        // A non-JSON body throws here, and that exception is not caught in this method.
        val response = JSONObject(respStr)
        dataMap.code = JUtils.getJNum(response, "code")
        dataMap.msg = JUtils.getJStr(response, "msg")

        val dataJson: JSONObject? = JUtils.getJJson(response, "data")
        dataMap.data = dataJson?.toString() ?: ""
        dataMap.success = dataMap.code == 0 || dataMap.code == 200

        try {
            // A "data" value that is not a JSON object is treated as Base64 AES ciphertext. If
            // decryption fails, data keeps its prior value, which is "" when no object was found.
            if (!dataMap.data.contains("{", false)) {
                val responseData = JUtils.getJStr(response, "data")
                dataMap.data = decrypt(responseData, NetConfig.instance?.aesKey() ?: "", NetConfig.instance?.aesIv() ?: "")
            }
        } catch (e: Exception) {
            Logs.w("Http", "decrypt err:${e.message}")
        }
        responseConverterHandle?.invoke(respStr, dataMap)
        return dataMap
    }

    /**
     * Empty input is returned as is. The key must be 16, 24 or 32 bytes and the IV 16 bytes, taken
     * from the strings' UTF-8 bytes.
     */
    fun decrypt(data: String, key: String, iv: String): String {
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
