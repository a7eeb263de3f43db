package app.main

/** The native screen MainActivity opens when the web cabinet sends the user back. */
enum class LaunchScreen { INTRO, LOGIN, REGISTER }
