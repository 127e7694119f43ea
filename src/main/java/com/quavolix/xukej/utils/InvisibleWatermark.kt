/*
 * Hides a JSON metadata record in text by appending one zero-width character per bit after the
 * visible text, and recovers it from the trailing run of those characters. addWatermark builds the
 * record from Config values and the current local time, serializes it with Gson and passes it to
 * embedWatermark. extractWatermark reverses the mapping, so both functions must pair each bit with
 * the same character.
 */
package com.quavolix.xukej.utils

import com.quavolix.xukej.data.Config
import com.quavolix.xukej.network.net.JUtils
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// 数字水印工具
object InvisibleWatermark {

    // 零宽字符
    private const val ZERO_WIDTH_SPACE = '\u200B' // 用于0
    private const val ZERO_WIDTH_NONJOINER = '\u200C' // 用于1

    /**
     * The defaults are evaluated on every construction, so each addWatermark call stamps a fresh
     * time.
     */
    data class AIGCMetaData(
        val serviceProvider: String = Config.appId().toString(),
        val contentID: String = Config.channelId(),
        val time: String = LocalDateTime.now()
            .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
        val label: String = "AIGC"
    )

    /**
     * 便捷的嵌入水印函数
     * @return 添加水印后的文本
     */
    fun String.addWatermark(): String {
        val secretInfo = JUtils.GSON().toJson(AIGCMetaData())
        /**
         * Each UTF-8 byte of the JSON becomes eight characters, most significant bit first; for
         * example '{' (0x7B) gives bits 01111011.
         */
        return embedWatermark(this, secretInfo)
    }

    /**
     * 嵌入水印
     * @param originalText 原始文本
     * @param secretInfo 要隐藏的信息
     * @return 添加水印后的文本
     */
    fun embedWatermark(originalText: String, secretInfo: String): String {
        // 将secretInfo转换为二进制
        val binaryInfo = secretInfo.toByteArray()
            .joinToString("") { byte ->
                byte.toUByte().toString(2).padStart(8, '0')
            }

        // 将二进制转换为零宽字符
        val watermark = binaryInfo.map { bit ->
            if (bit == '0') ZERO_WIDTH_SPACE else ZERO_WIDTH_NONJOINER
        }.joinToString("")

        // 将水印附加到原始文本末尾
        return originalText + watermark
    }

    /**
     * 提取水印
     * @param watermarkedText 含水印的文本
     * @return 提取的隐藏信息，如果没有水印则返回null
     */
    fun extractWatermark(watermarkedText: String): String? {
        // 提取所有零宽字符
        val watermarkChars = watermarkedText.reversed()
            .takeWhile { it == ZERO_WIDTH_SPACE || it == ZERO_WIDTH_NONJOINER }
            .reversed()

        // Text with no trailing zero-width characters, including empty text, yields null; if the
        // original text already ended with such characters, they are decoded as part of the
        // record.
        if (watermarkChars.isEmpty()) return null

        // 将零宽字符转换回二进制
        val binaryString = watermarkChars.map { char ->
            when (char) {
                ZERO_WIDTH_SPACE -> '0'
                ZERO_WIDTH_NONJOINER -> '1'
                else -> null
            }
        }.filterNotNull().joinToString("")

        // 确保二进制串长度是8的倍数
        val paddedBinary = binaryString.padEnd(((binaryString.length + 7) / 8) * 8, '0')

        // Zero padding only matters if trailing characters were lost; malformed UTF-8 does not
        // throw here but decodes to replacement characters.
        return try {
            // 将二进制转换回字节数组
            val bytes = paddedBinary.chunked(8)
                .map { it.toUByte(2).toByte() }
                .toByteArray()

            String(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
