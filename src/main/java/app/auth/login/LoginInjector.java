/*
 * Component contract BaseAuthFragment casts to when injecting AuthLoginFragment.
 */
package app.auth.login;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

public interface LoginInjector {
    void inject(AuthLoginFragment fragment);
}
