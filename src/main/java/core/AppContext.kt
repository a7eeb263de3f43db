package core

/** The application context the repositories are built with. */
typealias AppContext = android.content.Context
