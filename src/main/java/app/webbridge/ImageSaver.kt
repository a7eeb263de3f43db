/*
 * Saves a PNG sent by page script as a base64 data URL into the app's external Pictures directory,
 * then opens it in a viewer app. The file is exposed through a FileProvider content URI with a
 * read grant, so another app can open it.
 */
package app.webbridge

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.core.content.FileProvider
import com.evlemex.activities.WebViewActivity
import java.io.File
import java.io.IOException

class ImageSaver(context: WebViewActivity) {
    val activity: WebViewActivity = context

    @JavascriptInterface
    @Throws(IOException::class)
    fun processBase64Data(base64Data: String) {
        Log.i("processBase64Data", "Processing base64Data ...")

        val context = activity

        // Remove the data:image/png;base64, part of the base64Data
        if (base64Data.contains("data:image/png;base64,")) {
            // Only the first occurrence of the prefix is removed; input lacking the prefix skips
            // all of this.
            val base64Data = base64Data.replaceFirst("data:image/png;base64,", "")

            var imageUri: Uri? = null
            try {
                val picturesDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                // Each call creates a new file named from the current time plus a random suffix,
                // so earlier images are not overwritten.
                val tempFile = File.createTempFile(
                    "photo_" + System.currentTimeMillis(),
                    ".png",
                    picturesDir
                )

                // The authority is the package name plus .fileprovider and must match the provider
                // declared for the app.
                imageUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider", tempFile
                )
            } catch (e: IOException) {
                Log.e("createTempImageFile", "Error creating a temporary image file", e)
            }

            if (imageUri != null) {
                // Malformed base64 makes decode throw IllegalArgumentException, which leaves the
                // method before anything is written.
                val decodedString = Base64.decode(base64Data, Base64.DEFAULT)
                context.getContentResolver().openOutputStream(imageUri)?.use { out ->
                    out.write(decodedString)
                    out.flush()
                }

                val openIntent = Intent(Intent.ACTION_VIEW)
                openIntent.setDataAndType(imageUri, "image/png")
                // Lets the viewer read the content URI for as long as it handles the intent.
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    context.startActivity(openIntent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("openImage", "No app available to open the image", e)
                }
            } else {
                Log.e("processBase64Data", "Failed to create temporary file for the image")
            }
        }
    }
}
