package app.main

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlemex.activities.WebViewActivity

/**
 * Kind 0: the answer to the in-app review request; [owner] is the ReviewManager and [argument]
 * the WebViewActivity the review flow is shown over.
 */
class TaskHandler(
    val kind: Int,
    val owner: Any?,
    val argument: Any?,
) : OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {
        // Failures go to Crashlytics.
        if (!task.isSuccessful) {
            task.exception?.let { exception ->
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        } else {
            val reviewInfo = task.result as ReviewInfo
            val reviewManager = owner as ReviewManager
            val activity = argument as WebViewActivity
            // The review flow's end needs no action.
            @Suppress("UNCHECKED_CAST")
            val reviewFlow = reviewManager.launchReviewFlow(activity, reviewInfo) as Task<Any?>
            reviewFlow.addOnCompleteListener(TaskCompleteListener(1))
        }
    }
}
