/*
 * Declares the back-press hook; handleBackPress is a second entry point that simply calls
 * onBackPressed.
 */
package fragments

/**
 * The back-press contract of the auth screens: BackPressCallback asks the top fragment first, and
 * true means the press was used (for example to collapse an open language list).
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean

    fun handleBackPress(): Boolean = onBackPressed()
}
