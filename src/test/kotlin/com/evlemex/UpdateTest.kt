/*
 * Tests the in-app update offer, shown as AppUpdateBottomSheet in WebViewActivity.
 * RemoteConfig.values supplies the announcement: a version code, title, description and APK URL.
 * start serves a small file as update427.apk and announces it, and stop clears the announcement.
 * The tests follow the sheet from its title through download progress, the install-permission
 * panel, an HTTP failure and dismissal. They then check that checkForUpdate gives nothing without
 * a usable announcement, and that launching the app removes stale APK files.
 */
package com.evlemex

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.test.core.app.ActivityScenario
import apiserver.ApiServer
import app.update.DownloadProgressCollector
import app.update.dialog.AppUpdateBottomSheet
import app.update.dialog.GetApkCoroutine
import com.evlemex.activities.WebViewActivity
import download.DownloadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import remoteconfig.RemoteConfig
import java.io.File

/** Runs the main looper until [done] holds, for at most 10 s of real time. */
fun waitFor(done: () -> Boolean): Boolean {
    // 500 rounds with 20 ms sleeps come to about 10 s plus looper time; it returns false if done
    // never holds.
    repeat(500) {
        idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startServer()
        server.putFile("/files/update427.apk", "apk-bytes".toByteArray())
        announce("$WEB/files/update427.apk")
    }

    @After
    fun stop() {
        RemoteConfig.values = null
        server.stop()
    }

    private fun announce(url: String) {
        // The description states the update size, which the progress text later uses.
        RemoteConfig.values = mapOf("update_version_code" to "427", "update_title" to "4.27",
            "update_description" to "Faster charts (12.5 MB)", "update_apk_url" to url)
    }

    /**
     * Polls until the sheet is attached under its tag and has a binding, reading the fragment on
     * the main thread through onActivity.
     */
    private fun sheetOf(scenario: ActivityScenario<WebViewActivity>): AppUpdateBottomSheet {
        var sheet: AppUpdateBottomSheet? = null
        assertTrue(waitFor {
            scenario.onActivity {
                sheet = it.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.BOTTOM_SHEET_TAG) as AppUpdateBottomSheet?
            }
            // Finding the fragment is not enough; the test also waits for its binding before
            // touching views.
            sheet?.binding != null
        })
        return sheet!!
    }

    private fun allowInstalls(allowed: Boolean) =
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<App>().packageManager)
            .setCanRequestPackageInstalls(allowed)

    @Test
    fun announcedUpdateIsDownloadedAndInstalled() {
        allowInstalls(true)
        // a collector on IO (as the sheet's) that stops early gets what it took; the sheet's download below still runs
        val downloader = (App.component.updateRepository as app.update.AppUpdateRepository).networkClient
        assertEquals(listOf(DownloadState.Progress(0), DownloadState.Progress(100)),
            runBlocking(Dispatchers.IO) { downloader.downloadUpdateApkFlow(427, "$WEB/files/update427.apk").take(2).toList() })
        launchWeb().use { scenario ->
            val sheet = sheetOf(scenario)
            assertEquals("Version 4.27 is available - Faster charts (12.5 MB)", sheet.binding!!.titleText.text.toString())
            sheet.binding!!.updateButton.performClick()
            var install: Intent? = null
            assertTrue(waitFor {
                // nextStartedActivity is consumed on read, so a non-VIEW start is skipped and a
                // VIEW intent seen earlier is kept.
                scenario.onActivity { install = shadowOf(it).nextStartedActivity?.takeIf { i -> i.action == Intent.ACTION_VIEW } ?: install }
                install != null
            })
            assertEquals(Intent.ACTION_VIEW, install!!.action)
            assertEquals("application/vnd.android.package-archive", install!!.type)
            // The install uses a content URI under the apk path, and the file behind it in
            // filesDir is checked next.
            assertEquals("content://com.evlemex.fileprovider/apk/update427.apk", install!!.dataString)
            scenario.onActivity { assertEquals("apk-bytes", File(it.filesDir, "apk/update427.apk").readText()) }
            // Once the install is handed off, the sheet goes away.
            assertTrue(waitFor { !sheet.isAdded })
        }
    }

    @Test
    fun progressPermissionErrorsAndPostponing() {
        announce("$WEB/files/missing.apk")
        allowInstalls(false)
        launchWeb().use { scenario ->
            val sheet = sheetOf(scenario)
            val binding = sheet.binding!!
            // progress is shown against the size the update states
            runBlocking {
                // Feeds Progress(40) straight into a collector bound to the sheet's view model and
                // current state, so the panel can be checked without a real download: 40% of the
                // stated 12.5 MB gives 5.0 MB.
                DownloadProgressCollector<Any?>(GetApkCoroutine.DownloadProgressState(sheet.viewModel, sheet.viewModel.stateFlow.value!!),
                    App.component.updateRepository as app.update.AppUpdateRepository).emit(DownloadState.Progress(40))
            }
            assertTrue(waitFor { binding.progressText.text.toString() == "5.0 MB / 12.5 MB" })
            assertEquals(40, binding.progressBar.progress)
            assertEquals(View.VISIBLE, binding.downloadPanel.visibility)

            // without the permission the permission panel shows, and its button opens the settings
            binding.updateButton.performClick()
            assertEquals(View.VISIBLE, binding.permissionPanel.visibility)
            binding.settingsButton.performClick()
            scenario.onActivity {
                assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(it).nextStartedActivity.action)
            }

            // a missing APK shows the HTTP error
            allowInstalls(true)
            // With permission on, missing.apk is not served, so the download fails with a toast
            // and the update panel comes back.
            binding.updateButton.performClick()
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "The server did not send the update." })
            assertEquals(View.VISIBLE, binding.updatePanel.visibility)

            // dismissing postpones the offer
            binding.dismissButton.performClick()
            assertTrue(waitFor { !sheet.isAdded })
            // After dismissal, checkForUpdate reports no update for the same announcement.
            assertNull(runBlocking { App.component.updateRepository.checkForUpdate() })
        }
    }

    @Test
    fun noUpdateWithoutAnAnnouncementAndOldApksAreClearedAtStart() {
        RemoteConfig.values = null
        assertNull(runBlocking { App.component.updateRepository.checkForUpdate() })
        // An announcement of version 426 with no title or description must also give null.
        RemoteConfig.values = mapOf("update_version_code" to "426", "update_apk_url" to "$WEB/files/update426.apk")
        assertNull(runBlocking { App.component.updateRepository.checkForUpdate() })

        val dir = File(androidx.test.core.app.ApplicationProvider.getApplicationContext<App>().filesDir, "apk").apply { mkdirs() }
        // Three files: an older APK, one for version 427 and a partial .tmp download.
        listOf("update400.apk", "update427.apk", "update427.apk.tmp").forEach { File(dir, it).writeText("x") }
        launchMain().use {
            // At start update400.apk and the .tmp file are removed, while update427.apk is kept.
            assertTrue(waitFor { !File(dir, "update400.apk").exists() })
            assertFalse(File(dir, "update427.apk.tmp").exists())
            assertTrue(File(dir, "update427.apk").exists())
        }
    }
}
