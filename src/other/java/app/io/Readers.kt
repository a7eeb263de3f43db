/*
 * Reads the rest of a reader into one string through a StringWriter.
 */
package app.io

import java.io.Reader
import java.io.StringWriter

public fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
