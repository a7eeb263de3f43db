/*
 * Login-error callback for RegisterViewModel whose branch is chosen by mode. Both branches first
 * clear loginInProgress and then pass the error to a new coroutine started through O7.i_2.b. Mode
 * 0 starts FacebookLoginResultCoroutine, and every other mode starts RegisterResultCoroutine.
 */
package app.auth.register;

import androidx.lifecycle.H_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import errors.LoginError;

public final class RegisterEventHandler implements Function1 {
    /**
     * 0 selects the Facebook result path; every other value, such as 1 or -1, selects the register
     * result path.
     */
    public final int mode;
    public final RegisterViewModel viewModel;

    public RegisterEventHandler(RegisterViewModel viewModel, int i) {
        mode = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                LoginError loginError = (LoginError) obj;
                RegisterViewModel registerViewModel = viewModel;
                R7.z_2 mutableStateFlow = registerViewModel.loginInProgress;
                Object value;
                // Reads the flag and retries until h accepts the swap to FALSE; the getClass call
                // throws NullPointerException if the flag is ever null.
                do {
                    value = mutableStateFlow.getValue();
                    ((Boolean) value).getClass();
                } while (!mutableStateFlow.h(value, Boolean.FALSE));
                O7.i_2.b(H_2.a(registerViewModel), null, new FacebookLoginResultCoroutine(registerViewModel, loginError, null), 3);
                return Unit.a;
            default:
                LoginError loginError2 = (LoginError) obj;
                RegisterViewModel registerViewModel2 = viewModel;
                R7.z_2 mutableStateFlow2 = registerViewModel2.loginInProgress;
                Object value2;
                do {
                    value2 = mutableStateFlow2.getValue();
                    ((Boolean) value2).getClass();
                } while (!mutableStateFlow2.h(value2, Boolean.FALSE));
                // Same flag reset as in mode 0; only the coroutine that is started differs.
                O7.i_2.b(H_2.a(registerViewModel2), null, new RegisterResultCoroutine(registerViewModel2, loginError2, null), 3);
                return Unit.a;
        }
    }
}
