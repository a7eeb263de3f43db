/*
 * Reverses a position-based byte shift and reads the resulting bytes as UTF-8 text.
 */
package nornelix

/**
 * The byte at index i is lowered by (i + 1) % 8, wrapping within a byte.
 */
fun ByteArray.decodeShiftedBytes(): String {
    if (isEmpty()) return ""
    return buildList {
        this@decodeShiftedBytes.forEachIndexed { index, byte ->
            val shiftAmount = (index + 1) % 8
            // Example: index 0 is lowered by 1, index 7 by 0 and index 8 by 1 again; toByte wraps,
            // so a byte of 0 lowered by 1 becomes -1.
            val decodedByte = (byte - shiftAmount).toByte()
            add(decodedByte)
        }
    }.toByteArray().toString(Charsets.UTF_8)
}
