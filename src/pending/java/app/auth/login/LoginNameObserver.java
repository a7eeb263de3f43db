package app.auth.login;

import continuation.Continuation2;
import databinding.LoginBinding;
import result.CoroutineResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Copies each emitted string into loginInput, but skips it while the field has focus so text being
 * typed is not overwritten.
 */
@p6.e_2(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$1", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class LoginNameObserver extends p6.h_2 implements Function2 {
    public Object value;
    public final LoginBinding binding;

    public LoginNameObserver(LoginBinding loginBinding, Continuation2<? super LoginNameObserver> continuation) {
        super(2, (Continuation2) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once with Unit as the result, with no suspension in between.
        LoginNameObserver loginNameObserver = (LoginNameObserver) create((String) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        loginNameObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation2<Unit> create(Object obj, Continuation2<?> continuation2) {
        LoginNameObserver loginNameObserver = new LoginNameObserver(this.binding, (Continuation2) continuation2);
        loginNameObserver.value = obj;
        return (Continuation2<Unit>) (Continuation2) loginNameObserver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        CoroutineResult.throwOnFailure(obj);
        String str = (String) this.value;
        LoginBinding loginBinding = this.binding;
        // Only fields without focus are overwritten from the flow.
        if (!loginBinding.loginInput.hasFocus()) {
            loginBinding.loginInput.setText(str);
        }
        return Unit.INSTANCE;
    }
}
