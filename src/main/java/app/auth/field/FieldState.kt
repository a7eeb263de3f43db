package app.auth.field

/** How an input field looks: focused, not focused, or showing an error. */
enum class FieldState { ACTIVE, INACTIVE, ERROR }
