/*
 * A suspend lambda body that writes each string it is given into the login screen's password
 * field. invoke builds a fresh instance through create, which stores the string in value, then
 * runs invokeSuspend with Unit at once. The body never suspends, so each call finishes in one
 * step. binding is shared by every copy, while value belongs to a single call.
 */
package app.auth.login;

import kotlin.coroutines.Continuation;
import bindings.LoginBinding;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Copies each emitted string into passwordInput unless that field has focus.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$3", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class PasswordObserver extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final LoginBinding binding;

    public PasswordObserver(LoginBinding loginBinding, Continuation<? super PasswordObserver> continuation) {
        super(2, (Continuation) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object value, Object continuation) {
        // Creates a fresh copy holding the value and runs it synchronously.
        return ((PasswordObserver) (Continuation) create((String) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        PasswordObserver passwordObserver = new PasswordObserver(this.binding, (Continuation) continuation);
        passwordObserver.value = value;
        return (Continuation<Unit>) (Continuation) passwordObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries an exception; with the Unit that invoke passes,
        // it returns at once.
        ResultKt.throwOnFailure(result);
        LoginBinding loginBinding = this.binding;
        // The focus check keeps an incoming value from replacing text being typed.
        if (!loginBinding.inputPassword.hasFocus()) {
            loginBinding.inputPassword.setText((String) this.value);
        }
        return Unit.INSTANCE;
    }
}
