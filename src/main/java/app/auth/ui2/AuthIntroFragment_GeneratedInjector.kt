/*
 * The default body does nothing, so implementers need not override it.
 */
package app.auth.ui2

import com.evlemex.feature_auth.presentation.intro.AuthIntroFragment

/** Injects the intro screen; it has no injected fields. */
interface AuthIntroFragment_GeneratedInjector {
    fun injectAuthIntroFragment(fragment: AuthIntroFragment) = Unit
}
