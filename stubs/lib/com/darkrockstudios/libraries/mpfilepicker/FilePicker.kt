// Stand-in for the mpfilepicker library (com.darkrockstudios.libraries.mpfilepicker, no Android
// build served by any registry here): only the members this app calls.
package com.darkrockstudios.libraries.mpfilepicker

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

/** A picked file: path is the content URI as text (parse it with Uri.parse), platformFile the Uri. */
class MPFile<out T : Any>(val path: String, val platformFile: T)

/**
 * While show is true, opens Android's document picker for files with the given extensions (no
 * storage permission needed) and hands the picked file, or null when the user cancels, to
 * onFileSelected. The caller sets show back to false in onFileSelected.
 */
@Composable
fun FilePicker(
    show: Boolean,
    fileExtensions: List<String>,
    onFileSelected: (MPFile<Any>?) -> Unit,
) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        onFileSelected(uri?.let { MPFile(it.toString(), it) })
    }
    val mimeTypes = remember(fileExtensions) {
        val types = fileExtensions.mapNotNull {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase())
        }.distinct()
        if (types.isEmpty()) arrayOf("*/*") else types.toTypedArray()
    }
    LaunchedEffect(show) {
        if (show) {
            try {
                launcher.launch(mimeTypes)
            } catch (e: android.content.ActivityNotFoundException) {
                onFileSelected(null)
            }
        }
    }
}
