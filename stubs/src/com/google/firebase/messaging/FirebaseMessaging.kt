// Stand-in for Firebase Cloud Messaging (an outside service that cannot be had here): keeps one
// push token for the process and hands it out as the real SDK does, through a Task.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * A new token on each process start; the real token lasts across launches until it is
     * refreshed.
     */
    private val currentToken = "fcm-" + UUID.randomUUID().toString().replace("-", "")

    val token: Task<String> get() = Tasks.forResult(currentToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
