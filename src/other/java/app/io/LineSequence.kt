/*
 * Exposes a reader's lines as a lazy sequence, reading at most one line ahead through hasNext.
 */
package app.io

import java.io.BufferedReader

public class LineSequence(val reader: BufferedReader) : Sequence<String> {
    /**
     * Every iterator reads from the same reader, so a second iteration continues where the first
     * stopped.
     */
    public override fun iterator(): Iterator<String> = object : Iterator<String> {
        var nextLine: String? = null
        // Set once readLine returns null, so the reader is never read again after the end of
        // input.
        var done: Boolean = false
        override fun hasNext(): Boolean {
            if (nextLine == null && !done) {
                nextLine = reader.readLine()
                if (nextLine == null)
                    done = true
            }
            return nextLine != null
        }

        override fun next(): String {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val answer = nextLine
            nextLine = null
            return answer!!
        }


    }

}
