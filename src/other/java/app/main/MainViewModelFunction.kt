/*
 * Function values for database and text handling: a null test, a query that loads the first row
 * marked active into a DomainEntity, and a line indenter.
 */
package app.main

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.domains.DomainEntity

val isNull: (Any?) -> Boolean = { it == null }

val loadActiveDomain: (SQLiteConnection) -> DomainEntity? = { connection ->
    val statement = connection.prepare("SELECT * FROM qphujnhju WHERE `active` = '1'")
    try {
        // Indexes are looked up by name before stepping, so a missing column throws before any row
        // is read.
        val idIndex = getColumnIndexOrThrow(statement, "id")
        val domainIndex = getColumnIndexOrThrow(statement, "domain")
        val activeIndex = getColumnIndexOrThrow(statement, "active")
        val blockedIndex = getColumnIndexOrThrow(statement, "blocked")
        val typeIndex = getColumnIndexOrThrow(statement, "type")
        // Only the first matching row is used. Integer flags become true when non-zero, and Long
        // columns are cut down to Int.
        if (statement.step()) {
            DomainEntity(
                statement.getLong(idIndex).toInt(),
                statement.getText(domainIndex),
                statement.getLong(activeIndex).toInt() != 0,
                statement.getLong(blockedIndex).toInt() != 0,
                statement.getLong(typeIndex).toInt()
            )
        } else {
            null
        }
    } finally {
        // Runs even when a lookup or read throws, so the statement is always closed.
        statement.close()
    }
}

// Prefixes a line with four spaces; blank lines shorter than that become the indent itself.
val indentLine: (String) -> String = { line ->
    if (line.isBlank()) {
        // For example, "  " becomes "    ", a six-space line is kept as is, and "abc" becomes "
        // abc".
        if (line.length < 4) "    " else line
    } else {
        "    " + line
    }
}
