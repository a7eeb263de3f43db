/*
 * Picks APK files by kind; any kind other than 0 acts as kind 1. Directories never match.
 */
package app.update

import java.io.File
import java.io.FileFilter

/** Kind 0: downloaded update APKs (update<version>.apk); kind 1: APKs left in the cache folder. */
class UpdateFileFilter(val kind: Int) : FileFilter {
    override fun accept(file: File): Boolean = when (kind) {
        // A name must both start with update and end in .apk, so update5.apk.tmp is rejected here.
        0 -> file.isFile && file.name.startsWith("update") && file.name.endsWith(".apk")
        else -> file.isFile && file.name.endsWith(".apk")
    }
}
