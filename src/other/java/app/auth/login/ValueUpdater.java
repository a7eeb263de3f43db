/*
 * One-argument callback for the login view model. Kind 0 launches GoogleLoginSetFlagCoroutine with
 * the Boolean it receives. Any other kind takes the argument as a LoginError, loops on
 * errorVisible until the call with FALSE returns true, then launches LoginHandleResultCoroutine
 * with that result.
 */
package app.auth.login;

import coroutines.CoroutineLauncher;
import error.LoginError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ValueUpdater implements Function1 {
    public final int kind;
    public final AuthLoginViewModel owner;

    public ValueUpdater(AuthLoginViewModel authLoginViewModel, int i) {
        this.kind = i;
        this.owner = authLoginViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Passed on boxed, so a null reaches the coroutine as is.
                Boolean isChecked = (Boolean) obj;
                AuthLoginViewModel authLoginViewModel = this.owner;
                CoroutineLauncher.launch(androidx.lifecycle.H_2.a(authLoginViewModel), null, new GoogleLoginSetFlagCoroutine(authLoginViewModel, isChecked, null), 3);
                return Unit.INSTANCE;
            default:
                // The argument must be a LoginError or null; any other type throws on the cast.
                LoginError result = (LoginError) obj;
                AuthLoginViewModel authLoginViewModel2 = this.owner;
                R7.z_2 mutableStateFlow = authLoginViewModel2.errorVisible;
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    ((Boolean) value).booleanValue();
                    if (mutableStateFlow.h(value, Boolean.FALSE)) {
                        break;
                    }
                }
                CoroutineLauncher.launch(androidx.lifecycle.H_2.a(authLoginViewModel2), null, new LoginHandleResultCoroutine(authLoginViewModel2, result, null), 3);
                return Unit.INSTANCE;
        }
    }
}
