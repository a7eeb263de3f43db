package app.update.dialog

/** Injects the update sheet; it has no injected fields. */
interface AppUpdateBottomSheetInjector
