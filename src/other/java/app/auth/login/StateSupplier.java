/*
 * No-argument callback whose kind picks one of three unrelated actions. Kind 0 submits the login
 * form: it loops on errorVisible until the call with FALSE returns true, reads login, password and
 * toggle from the view model, and launches LoginEmitResultCoroutine. The TwoFactorNavigationData
 * it passes has empty last two fields. Kind 1 returns an iterator over owner taken as an Iterable.
 */
package app.auth.login;

import coroutines.CoroutineLauncher;
import app.auth.twofactor.TwoFactorNavigationData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateSupplier implements Function0 {
    public final int kind;
    public final Object owner;

    public StateSupplier(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AuthLoginViewModel authLoginViewModel = (AuthLoginViewModel) this.owner;
                R7.z_2 mutableStateFlow = authLoginViewModel.errorVisible;
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    ((Boolean) value).booleanValue();
                    if (mutableStateFlow.h(value, Boolean.FALSE)) {
                        break;
                    }
                }
                // Both values are cast without a null check, so nulls pass into the navigation
                // data unchanged.
                String str = (String) authLoginViewModel.login.getValue();
                String str2 = (String) authLoginViewModel.password.getValue();
                Boolean bool = (Boolean) authLoginViewModel.toggleValue.getValue();
                // Unboxing throws if the toggle value is null, before any data is built.
                bool.booleanValue();
                TwoFactorNavigationData twoFactorNavigationData = new TwoFactorNavigationData(bool, str, str2, "", "");
                CoroutineLauncher.launch(androidx.lifecycle.H_2.a(authLoginViewModel), null, new LoginEmitResultCoroutine(authLoginViewModel, twoFactorNavigationData, null), 3);
                return Unit.INSTANCE;
            case 1:
                // owner must be an Iterable for this kind, or the cast throws.
                return ((Iterable) this.owner).iterator();
            default:
                ((androidx.room.c_2) this.owner).getClass();
                return Unit.INSTANCE;
        }
    }
}
