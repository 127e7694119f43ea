/*
 * Formats and parses calendar dates, mostly in the yyyy-MM-dd pattern. The shared formatter is an
 * immutable DateTimeFormatter built once, while formatDateForDisplay builds its SimpleDateFormat
 * instances on each call, so none of them is shared between threads.
 */
package com.quavolix.xukej.utils

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

object DateUtils {
    private val formatter: DateTimeFormatter
    private const val DEFAULT_PATTERN = "yyyy-MM-dd"
    init {
        formatter = DateTimeFormatter.ofPattern(DEFAULT_PATTERN)
    }
    /**
     * 获取当前日期（格式：yyyy-MM-dd）
     */
    fun getCurrentDate(): String {
        return LocalDate.now().format(formatter)
    }

    /**
     * 获取当前日期（带毫秒时间戳）
     */
    fun getCurrentDateMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 将LocalDate格式化为自定义字符串
     */
    fun formatWithPattern(date: LocalDate, pattern: String): String {
        // The pattern is compiled on every call, and an invalid pattern throws
        // IllegalArgumentException to the caller.
        return date.format(DateTimeFormatter.ofPattern(pattern))
    }

    /**
     * 解析字符串为LocalDate
     */
    fun parseDate(dateStr: String): LocalDate? {
        return try {
            // MM and dd demand two digits, so a month or day without its leading zero fails and
            // yields null.
            LocalDate.parse(dateStr, formatter)
        } catch (e: Exception) {
            null
        }
    }
    fun formatDateForDisplay(dateString: String): String {
        return try {
            // 1. 解析原始日期字符串，假设它是 yyyy-MM-dd 格式
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // 注意：inputFormat 本身不需要 .parse 的 ParsePosition 参数，因为我们直接解析整个字符串。
            val date = inputFormat.parse(dateString) ?: return dateString

            // 2. 获取今天日期的开始时间 (00:00:00) 用于精确比较
            val calendar = Calendar.getInstance()
            // Clearing the time fields sets today to midnight in the default time zone, which
            // matches the parsed date because it has no time part either, so equality means the
            // same day.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val today = calendar.time

            if (date == today) {
                "今天"
            } else {
                val dayFormat = SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.getDefault())
                dayFormat.format(date)
            }
        } catch (e: Exception) {
            // Text that SimpleDateFormat cannot parse comes back unchanged.
            dateString
        }
    }
}
