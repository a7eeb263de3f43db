/*
 * Starts ApiServer on its default port and seeds it from the accounts system property, given as
 * comma-separated email:password pairs. It then launches MainActivity and prints the activity name
 * and every visible text. The server stops in finally even if the launch fails.
 */
package com.evlemex

import apiserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): starts the API server replacement, launches the app under
 * Robolectric by its launcher intent and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ApiServer.start(ApiServer.DEFAULT_PORT)
        System.getProperty("accounts", "").split(',').filter { it.contains(':') }.forEach {
            val (email, password) = it.split(':', limit = 2)
            server.addAccount(email, password)
        }
        try {
            launchMain().use { scenario ->
                scenario.onActivity { activity ->
                    println("Screen: " + activity.javaClass.simpleName)
                    visibleTexts(activity.window.decorView).forEach { println("  " + it) }
                }
            }
        } finally {
            server.stop()
        }
    }
}
