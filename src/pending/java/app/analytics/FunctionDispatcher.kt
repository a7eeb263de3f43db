package app.analytics

import D0.h_2
import F0.b_2
import F0.d_2
import app.data.DomainEntity
import app.tracking.DomainTracker

/**
 * kind picks the behaviour. 0, 1 and 2 have their own branches, and every other value falls
 * through to the d_2 cast at the end.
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
      1 -> {
        // Reads the first domain that is not blocked, or null if there is none
        val statement = (arg as b_2).n0("SELECT * FROM qphujnhju WHERE `blocked` = '0'")
        try {
          val idIndex = h_2.c(statement, "id")
          val domainIndex = h_2.c(statement, "domain")
          val activeIndex = h_2.c(statement, "active")
          val blockedIndex = h_2.c(statement, "blocked")
          val typeIndex = h_2.c(statement, "type")
          return if (statement.e0()) {
            DomainEntity(
              statement.O(idIndex).toInt(),
              statement.n(domainIndex),
              statement.O(activeIndex).toInt() != 0,
              statement.O(blockedIndex).toInt() != 0,
              statement.O(typeIndex).toInt()
            )
          } else {
            null
          }
        } finally {
          // Runs even when a column lookup or a read throws, so the statement is never left open.
          statement.close()
        }
      }

      2 -> {
        // A null arg throws here, because the cast is to a non-null CharSequence.
        return (arg as CharSequence).toString()
      }

    }
    return (arg as d_2).e0()
  }
}
