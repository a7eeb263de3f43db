/*
 * Matches only regular files whose names end in .apk.tmp. Directories never match.
 */
package app.update

import java.io.File
import java.io.FileFilter

/** Partial update downloads (update<version>.apk.tmp) left by an interrupted download. */
class ApkFileFilter : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.name.endsWith(".apk.tmp")
}
