// Stand-in for Firebase Crashlytics (an outside service that cannot be had here): keeps the
// recorded exceptions in memory so they can be read back.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * Only in this stub; the real class does not let callers read back recorded exceptions.
     */
    val recorded = mutableListOf<Throwable>()

    @Synchronized
    fun recordException(throwable: Throwable) { recorded.add(throwable) }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
