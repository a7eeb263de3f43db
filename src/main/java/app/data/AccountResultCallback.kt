/*
 * invoke ignores both its argument and kind, so every instance behaves the same.
 */
package app.data

/**
 * Called with the result of an account removal. Kind 0, the only one built, ignores the result.
 */
class AccountResultCallback(val kind: Int) : (Boolean) -> Unit {
    override fun invoke(removed: Boolean) = Unit
}
