/*
 * Screens turn either variant into display text through toMessage, and message is a second name
 * for it. Resource spreads args as format arguments, so their count and types must fit the string
 * resource.
 */
package app.common

import android.content.Context
import androidx.annotation.StringRes

/** An error a screen shows: a string resource with its arguments, or the server's own text. */
sealed class ErrorState {
    class Resource(@StringRes val id: Int, val args: Array<Any> = emptyArray()) : ErrorState()
    data class Message(val text: String) : ErrorState()

    fun toMessage(context: Context): String = when (this) {
        is Resource -> context.getString(id, *args)
        is Message -> text
    }

    fun message(context: Context): String = toMessage(context)
}
