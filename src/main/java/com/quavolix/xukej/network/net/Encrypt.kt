/*
 * Holds the AES helpers for network data. decode returns the text unchanged unless
 * RetrofitUtils.isEncrypt is set; in that case it Base64-decodes and AES-decrypts the text with
 * the key and IV from NetConfig. encrypt passes text through and turns null into an empty string.
 */
package com.quavolix.xukej.network.net

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.StringUtils
import kotlin.text.Charsets

/**
 *
 *@Description 加密工具
 */
object Encrypt {

    fun encrypt(data: String?): String {
        return if (data == null) "" else data
    }

    @Throws(Exception::class)
    fun decode(data: String): String {
        return if (RetrofitUtils.isEncrypt) {
            // AES解密
            decrypt(
                data,
                NetConfig.instance?.aesKey() ?: "",
                NetConfig.instance?.aesIv() ?: ""
            )
        } else data
    }

    /**
     * Both directions share CBC with PKCS5 padding; key and IV are used as their UTF-8 bytes, so
     * AES needs a 16, 24 or 32 byte key and a 16 byte IV.
     */
    const val CipherMode = "AES/CBC/PKCS5Padding"

    /**
     * 加密
     *
     * @param data
     */
    private fun encryptAES(data: String): String? {
        if (StringUtils.isEmpty(data)) {
            return null
        }
        val dataBytes = data.toByteArray(Charsets.UTF_8)
        val keyBytes =
            (NetConfig.instance?.aesKey() ?: "").toByteArray(Charsets.UTF_8)
        val ivBytes =
            (NetConfig.instance?.aesIv() ?: "").toByteArray(Charsets.UTF_8)
        // The ciphertext is then Base64-encoded and URL-encoded; null is returned on empty input
        // or when encryption yields no bytes.
        val bytes = EncryptUtils.encryptAES(
            dataBytes,
            keyBytes,
            CipherMode,
            ivBytes
        )
        if (bytes == null) {
            return null
        }
        val base64String = EncodeUtils.base64Encode2String(bytes)
        return EncodeUtils.urlEncode(base64String)
    }

    /**
     * 解密
     *
     * @param data 需解密的数据
     * @param key  秘钥
     * @return 已解密的字符串
     */
    @Throws(Exception::class)
    fun decrypt(data: String, key: String, iv: String): String {
        // Empty input is returned as it is; otherwise the plaintext bytes are read back as UTF-8,
        // the Kotlin default for String(ByteArray).
        if (StringUtils.isEmpty(data)) {
            return data
        } else {
            //Base64解码出密文字节
            val byteMi = EncodeUtils.base64Decode(data)

            //获取AES密钥的字节
            val keyBytes = key.toByteArray(Charsets.UTF_8)

            //IV的字节
            val ivBytes = iv.toByteArray(Charsets.UTF_8)

            //使用AES解密
            val plainBytes = EncryptUtils.decryptAES(
                byteMi, keyBytes,
                CipherMode,
                ivBytes
            )

            //转为字符串返回
            return String(plainBytes!!)
        }
    }
}
