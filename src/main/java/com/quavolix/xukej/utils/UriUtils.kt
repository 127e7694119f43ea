/*
 * Turns a Uri into a filesystem path string. On Android 10 and above, every Uri is copied into the
 * app's external cache dir and the copy's path is returned. On older versions, document Uris from
 * the external-storage, downloads and media providers are mapped to a path. Plain content Uris are
 * read from their _data column, and file Uris return their own path. getDataColumn and getFileName
 * are the shared query helpers, each reading one column from the first cursor row.
 */
package com.quavolix.xukej.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File

/**
 * Uri 工具类
 */
object UriUtils {

    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        // The version check comes first, so on Q and above document, content and file Uris are all
        // copied rather than resolved.
        return when {
            // Android 10+ 使用新的存储访问方式
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                handleUriAboveAndroidQ(context, uri)
            }
            DocumentsContract.isDocumentUri(context, uri) -> {
                handleDocumentUri(context, uri)
            }
            "content".equals(uri.scheme, ignoreCase = true) -> {
                handleContentUri(context, uri)
            }
            "file".equals(uri.scheme, ignoreCase = true) -> {
                uri.path
            }
            else -> null
        }
    }

    private fun handleUriAboveAndroidQ(context: Context, uri: Uri): String? {
        return try {
            val contentResolver = context.contentResolver
            // Without a display name or an external cache dir there is nowhere to copy to, so the
            // result is null.
            val fileName = getFileName(context, uri) ?: return null
            val cacheDir = context.externalCacheDir ?: return null

            // 使用缓存目录创建临时文件
            val file = File(cacheDir, fileName)
            // Rejects names that resolve outside the cache dir; for example, a display name of
            // ../x canonicalizes to the cache's parent and yields null.
            if (!file.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                return null
            }

            // 将文件复制到缓存目录
            contentResolver.openInputStream(uri)?.use { inputStream ->
                file.outputStream().use { outputStream ->
                    val buffer = ByteArray(4096)
                    var read: Int
                    // read returns -1 at end of stream; each pass writes only the bytes just read,
                    // at most 4096.
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.flush()
                }
            } ?: return null

            file.absolutePath
        } catch (e: Exception) {
            // Any failure during the lookup or the copy is printed and turned into null.
            e.printStackTrace()
            null
        }
    }

    private fun handleDocumentUri(context: Context, uri: Uri): String? {
        // Document ids have the form type:rest, e.g. primary:DCIM/a.jpg or image:42, so split[0]
        // selects the branch.
        val docId = DocumentsContract.getDocumentId(uri)
        val split = docId.split(":").toTypedArray()
        val type = split[0]

        when {
            uri.authority == "com.android.externalstorage.documents" -> {
                if ("primary".equals(type, ignoreCase = true)) {
                    // Only the primary volume is mapped; ids for other volumes fall through to
                    // null.
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            }
            uri.authority == "com.android.providers.downloads.documents" -> {
                // A downloads id must parse as a number; otherwise the result is null.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), docId.toLongOrNull() ?: return null
                )
                return getDataColumn(context, contentUri, null, null)
            }
            uri.authority == "com.android.providers.media.documents" -> {
                // A media id like image:42 becomes the query _id=42 against that media table; any
                // other type returns null.
                when (type) {
                    "image" -> return getDataColumn(
                        context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_id=?",
                        arrayOf(split[1])
                    )
                    "video" -> return getDataColumn(
                        context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "_id=?",
                        arrayOf(split[1])
                    )
                    "audio" -> return getDataColumn(
                        context,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        "_id=?",
                        arrayOf(split[1])
                    )
                }
            }
        }
        return null
    }

    private fun handleContentUri(context: Context, uri: Uri): String? {
        return getDataColumn(context, uri, null, null)
    }

    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        val column = "_data"
        val projection = arrayOf(column)

        // Reads the _data column of the first row; an empty result or a null cursor gives null,
        // and use closes the cursor.
        return context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                cursor.getString(columnIndex)
            } else null
        }
    }

    /**
     * Returns null when the provider gives no cursor or no row, which makes the copy in
     * handleUriAboveAndroidQ give up.
     */
    private fun getFileName(context: Context, uri: Uri): String? {
        // 使用 _display_name 保留原始文件名
        val column = MediaStore.MediaColumns.DISPLAY_NAME
        // A file uri has no provider to ask; its last segment is the name.
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.lastPathSegment
        val projection = arrayOf(column)

        return context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                cursor.getString(columnIndex)
            } else {
                null
            }
        }
    }
}
