/*
 * Builds OkHttp multipart parts for files, each sent with the multipart/form-data media type and
 * the file's own name as its filename.
 */
package com.quavolix.xukej.network.net

import com.blankj.utilcode.util.FileUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

object PartUtils {


    fun imgPart(file: File): MultipartBody.Part {
        return part("files[]", file)
    }

    fun part(fileName: String?, file: File): MultipartBody.Part {
        val requestFile =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // When fileName is null, the form field name falls back to the file's name without its
        // extension, so "a.jpg" is sent under field "a".
        return MultipartBody.Part.createFormData(
            fileName ?: FileUtils.getFileNameNoExtension(file),
            file.name, requestFile
        )
    }

    /**
     * Each path gets its own part under the same field name, in list order, and an empty list
     * gives an empty result.
     */
    fun parts(fileName: String?, files: List<String>): List<MultipartBody.Part> {
        val parts = ArrayList<MultipartBody.Part>()
        for (path in files) {
            parts.add(part(fileName, File(path)))
        }
        return parts
    }

}
