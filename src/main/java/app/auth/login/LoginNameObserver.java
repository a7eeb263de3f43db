/*
 * Pushes the login value from a flow into the e-mail field. invoke builds a new instance through
 * create, which stores the emitted value, then runs invokeSuspend at once, and that method writes
 * the text only while the field lacks focus.
 */
package app.auth.login;

import kotlin.coroutines.Continuation;
import bindings.LoginBinding;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$1", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class LoginNameObserver extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Latest emitted login text; create stores it uncast, and invokeSuspend casts it to String.
    public Object value;
    public final LoginBinding binding;

    public LoginNameObserver(LoginBinding loginBinding, Continuation<? super LoginNameObserver> continuation) {
        super(2, (Continuation) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object value, Object continuation) {
        return ((LoginNameObserver) (Continuation) create((String) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        LoginNameObserver loginNameObserver = new LoginNameObserver(this.binding, (Continuation) continuation);
        loginNameObserver.value = value;
        return (Continuation<Unit>) (Continuation) loginNameObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        LoginBinding loginBinding = this.binding;
        // Skipping the write while the field is focused keeps an emission from overwriting text
        // being typed.
        if (!loginBinding.inputEmail.hasFocus()) {
            loginBinding.inputEmail.setText((String) this.value);
        }
        return Unit.INSTANCE;
    }
}
