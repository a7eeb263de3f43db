/*
 * One-method hook that HiltRegisterFragment casts its component to, so it can inject an
 * AuthRegisterFragment.
 */
package app.auth.register;

import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

public interface RegisterFragmentInjector {
    void injectInto(AuthRegisterFragment registerFragment);
}
