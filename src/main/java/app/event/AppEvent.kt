/*
 * There is one variant, so a when over AppEvent needs only a LoadEvent branch.
 */
package app.event

sealed class AppEvent {
    /** Asks the cabinet to load again; [isNewIntent] when a new intent brought the app forward. */
    data class LoadEvent(val isNewIntent: Boolean) : AppEvent()
}
