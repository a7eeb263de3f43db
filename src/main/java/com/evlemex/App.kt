/*
 * Sets up process-wide state when the application starts and exposes it through static accessors
 * for Kotlin and Java callers. onCreate stores the instance, opens the private preferences file,
 * builds the AppComponent and registers the resumed-activity tracker, and only then starts the
 * component. Every accessor works only after onCreate: before it, the lateinit fields are unset
 * and reading them throws.
 */
package com.evlemex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

/**
 * The application: one SharedPreferences and one application Context behind every accessor the
 * code uses, and the app's own dependency graph ([component]).
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        preferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        component = AppComponent(this)
        registerActivityLifecycleCallbacks(CurrentActivityTracker)
        // Started last, so anything start sets off already finds the instance, the preferences and
        // the component in place.
        component.start()
    }

    private object CurrentActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) { currentActivity = activity }
        /**
         * Cleared only while the paused activity is still the one recorded, so a late pause of an
         * old activity cannot wipe a newer one.
         */
        override fun onActivityPaused(activity: Activity) { if (currentActivity === activity) currentActivity = null }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** The same preferences and context under the names some callers use. */
    object Prefs {
        @JvmStatic fun preferences(): SharedPreferences = App.preferences
        @JvmStatic fun sharedPreferences(): SharedPreferences = App.preferences
        @JvmStatic fun appContext(): Context = instance
        @JvmStatic fun getAppContext(): Context = instance
        @JvmStatic fun getContext(): Context = instance
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        lateinit var preferences: SharedPreferences
            private set

        @JvmStatic
        lateinit var component: AppComponent
            private set

        /**
         * Renamed on the JVM because the getter's default name, getAppContext, is already taken by
         * the function of that name below.
         */
        @JvmStatic
        @get:JvmName("appContextValue")
        val appContext: Context get() = instance

        @JvmStatic
        val context: Context get() = instance

        @JvmStatic
        var currentActivity: Activity? = null

        @JvmStatic
        var attributionReceived = false

        @JvmStatic fun prefs(): SharedPreferences = preferences
        @JvmStatic fun preferences(): SharedPreferences = preferences
        @JvmStatic fun appContext(): Context = instance
        @JvmStatic fun getAppContext(): Context = instance
    }
}
