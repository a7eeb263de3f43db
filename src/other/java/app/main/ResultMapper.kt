/*
 * Function values that render a map entry as key=value and collect the first column of an SQLite
 * result as Ints.
 */
package app.main

import androidx.sqlite.SQLiteStatement

val formatEntry: (Map.Entry<String, String>) -> String = { (key, value) -> "$key=$value" }

val readIntColumn: (SQLiteStatement) -> List<Int> = { statement ->
    buildList {
        while (statement.step()) {
            add(statement.getLong(0).toInt())
        }
    }
}
