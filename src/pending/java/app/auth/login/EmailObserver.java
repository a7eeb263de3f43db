package app.auth.login;

import continuation.Continuation2;
import databinding.LoginBinding;
import result.CoroutineResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Copies each emitted string into passwordInput unless that field has focus.
 */
@p6.e_2(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$3", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class EmailObserver extends p6.h_2 implements Function2 {
    public Object value;
    public final LoginBinding binding;

    public EmailObserver(LoginBinding loginBinding, Continuation2<? super EmailObserver> continuation) {
        super(2, (Continuation2) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Creates a fresh copy holding the value and runs it synchronously.
        EmailObserver emailObserver = (EmailObserver) create((String) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        emailObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation2<Unit> create(Object obj, Continuation2<?> continuation2) {
        EmailObserver emailObserver = new EmailObserver(this.binding, (Continuation2) continuation2);
        emailObserver.value = obj;
        return (Continuation2<Unit>) (Continuation2) emailObserver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        CoroutineResult.throwOnFailure(obj);
        String str = (String) this.value;
        LoginBinding loginBinding = this.binding;
        // The focus check keeps an incoming value from replacing text being typed.
        if (!loginBinding.passwordInput.hasFocus()) {
            loginBinding.passwordInput.setText(str);
        }
        return Unit.INSTANCE;
    }
}
