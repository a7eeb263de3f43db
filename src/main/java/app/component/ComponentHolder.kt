/*
 * Implementers return the component untyped, so callers cast it to the type they need.
 */
package app.component

/** A screen that reaches the app's component (the object that injects it). */
interface ComponentHolder {
    fun generatedComponent(): Any
}
