/*
 * Calls an activity method found by reflection, matching only name and argument count, so among
 * overloads of the same arity whichever reflection lists first runs.
 */
package com.evlemex.activities

import android.app.Activity

/**
 * Runs the activity's public method of that name and argument count, so a screen can ask its
 * host for an action without knowing the host's type. Does nothing when there is none.
 */
fun Activity.callFunc(name: String, vararg args: Any?) {
    javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size }
        ?.invoke(this, *args)
}
