/*
 * onComplete ignores the task, so a failed task is treated the same as a successful one.
 */
package app.main

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Kind 1: the end of the in-app review flow, which needs no action. */
class TaskCompleteListener(val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) = Unit
}
