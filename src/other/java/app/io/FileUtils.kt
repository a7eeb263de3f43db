/*
 * File helpers for deleting a tree and reading a name's extension.
 */
package app.io

import java.io.File

fun File.deleteRecursively(): Boolean {
    return walkBottomUp().fold(true) {
        // Here delete() is evaluated before res, so one failed deletion never skips later entries.
        res, it -> (it.delete() || !it.exists()) && res
    }
}
fun File.extension(): String = name.substringAfterLast('.', "")
