/*
 * Callback for RegisterViewModel, split by mode. Mode 0 ignores its Boolean argument and starts
 * FacebookLoginFlagCoroutine. Any other mode treats the argument as a LoginError, clears
 * loginInProgress and starts GoogleLoginResultCoroutine with that error.
 */
package app.auth.register;

import androidx.lifecycle.H_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import errors.LoginError;

public final class RegisterEventObserver implements Function1 {
    public final int mode;
    public final RegisterViewModel viewModel;

    public RegisterEventObserver(RegisterViewModel viewModel, int i) {
        mode = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                // The Boolean is cast but never read, so only its type matters here.
                Boolean bool = (Boolean) obj;
                RegisterViewModel registerViewModel = viewModel;
                O7.i_2.b(H_2.a(registerViewModel), null, new FacebookLoginFlagCoroutine(registerViewModel, null), 3);
                return Unit.a;
            default:
                // An argument of another type throws ClassCastException here, so mode must match
                // what the caller emits.
                LoginError loginError = (LoginError) obj;
                RegisterViewModel registerViewModel2 = viewModel;
                R7.z_2 mutableStateFlow = registerViewModel2.loginInProgress;
                Object value;
                // Retry until the progress flag is reset atomically
                do {
                    value = mutableStateFlow.getValue();
                    ((Boolean) value).getClass();
                } while (!mutableStateFlow.h(value, Boolean.FALSE));
                O7.i_2.b(H_2.a(registerViewModel2), null, new GoogleLoginResultCoroutine(registerViewModel2, loginError, null), 3);
                return Unit.a;
        }
    }
}
