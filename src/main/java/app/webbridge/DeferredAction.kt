package app.webbridge

// Runnable whose work is selected by kind; the three captured values are its inputs.
class DeferredAction(val receiver: Any?, val firstArg: Any?, val secondArg: Any?, val kind: Int) :
    Runnable {
    /**
     * Casts assume the argument layout of each kind and throw ClassCastException if it differs.
     */
    override fun run() {
        when (this.kind) {
            0 -> {  // receiver = CommandBridge, firstArg = callback id, secondArg = response
                val commandBridge = this.receiver as CommandBridge
                val requestId = this.firstArg as String
                val response = this.secondArg as String
                // Escaping keeps a quote, backslash or newline in the id or response from ending
                // the JS string literal early.
                commandBridge.webView.evaluateJavascript(
                    "NativeBridge.receiveResponse('${jsEscape(requestId)}', '${jsEscape(response)}');",
                    null
                )
            }

        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun jsEscape(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
}
