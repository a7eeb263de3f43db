package app.analytics

import app.tracking.DomainTracker

/**
 * kind picks the behaviour. 0 (the push-token callback) and 2 have their own branches, and every
 * other value returns null.
 */
class FunctionDispatcher(val kind: Int) : Function1<Any?, Any?> {
  override fun invoke(arg: Any?): Any? {
    when(kind) {
      0 -> {
        val id = arg as String?
        if (id != null) {
            AnalyticsTracker.userId = id
            DomainTracker.logUserId(id, false)
        }
        return Unit
      }
      2 -> {
        // A null arg throws here, because the cast is to a non-null CharSequence.
        return (arg as CharSequence).toString()
      }

    }
    return null
  }
}
