/*
 * Function1 shared by two unrelated uses selected by mode; owner must be cast to the type that
 * mode expects.
 */
package app.auth.register;

import androidx.lifecycle.H_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RegisterStateObserver implements Function1 {
    public final int mode;
    public final Object owner;

    public RegisterStateObserver(Object owner, int i) {
        mode = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                Boolean bool = (Boolean) obj;
                // Mode 0 expects a RegisterViewModel owner; the Boolean is ignored and
                // GoogleLoginFlagCoroutine is started.
                RegisterViewModel registerViewModel = (RegisterViewModel) owner;
                O7.i_2.b(H_2.a(registerViewModel), null, new GoogleLoginFlagCoroutine(registerViewModel, null), 3);
                return Unit.a;
            default:
                // Other modes expect a collection owner and render one element. The collection
                // itself prints as "(this Collection)", so a collection that contains itself does
                // not recurse.
                return obj == ((kotlin.collections.a_2) owner) ? "(this Collection)" : String.valueOf(obj);
        }
    }
}
