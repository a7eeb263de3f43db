/*
 * Connects two WebView callbacks to the activity. A file-chooser request becomes an Android
 * chooser, with a camera option when possible; its answer comes back through the activity's result
 * for requestCodeFilePicker. A page permission request is stored on the activity while
 * activityResultLauncher asks the user. State lives on mWebView and the activity, not in this
 * object.
 */
package app.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.evlemex.activities.WebViewActivity
import java.io.File

/** The page's file chooser and its requests for the camera or the microphone. */
class WebChromeClientImpl(val activity: WebViewActivity) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val web = activity.mWebView
        // A chooser left open earlier gets its answer now, so the page is not left waiting.
        web.fileUploadCallback?.onReceiveValue(null)
        web.fileUploadCallback = filePathCallback
        // The camera writes to captureUri; onActivityResult uses it when the answer has no data.
        web.captureUri = runCatching {
            val file = File.createTempFile("capture_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            // If the temp file or the FileProvider URI fails, captureUri stays null and the
            // chooser offers files only, with no camera option.
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        }.getOrNull()
        val chooser = Intent.createChooser(fileChooserParams.createIntent(), null)
        web.captureUri?.let {
            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, it)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        }
        web.fileChooserActive = true
        return try {
            // true tells WebView the callback will be answered later. On failure the stored state
            // is reset and false lets WebView use its default handling.
            activity.startActivityForResult(chooser, web.requestCodeFilePicker)
            true
        } catch (_: Exception) {
            web.fileUploadCallback = null
            web.fileChooserActive = false
            false
        }
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // Video is checked first, so a page asking for both video and audio triggers only the
        // camera prompt. Any other resource is denied at once and nothing is stored.
        val permission = when {
            PermissionRequest.RESOURCE_VIDEO_CAPTURE in request.resources -> Manifest.permission.CAMERA
            PermissionRequest.RESOURCE_AUDIO_CAPTURE in request.resources -> Manifest.permission.RECORD_AUDIO
            else -> return request.deny()
        }
        activity.pendingPermissionRequest = request
        activity.pendingPermissions = request.resources
        activity.activityResultLauncher.launch(permission)
    }
}
