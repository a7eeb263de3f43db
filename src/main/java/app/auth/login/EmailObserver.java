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
public final class EmailObserver extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final LoginBinding binding;

    public EmailObserver(LoginBinding loginBinding, Continuation<? super EmailObserver> continuation) {
        super(2, (Continuation) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Creates a fresh copy holding the value and runs it synchronously.
        EmailObserver emailObserver = (EmailObserver) (Continuation) create((String) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        emailObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation2) {
        EmailObserver emailObserver = new EmailObserver(this.binding, (Continuation) continuation2);
        emailObserver.value = obj;
        return (Continuation<Unit>) (Continuation) emailObserver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String str = (String) this.value;
        LoginBinding loginBinding = this.binding;
        // The focus check keeps an incoming value from replacing text being typed.
        if (!loginBinding.inputPassword.hasFocus()) {
            loginBinding.inputPassword.setText(str);
        }
        return Unit.INSTANCE;
    }
}
