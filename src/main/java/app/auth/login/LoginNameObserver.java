package app.auth.login;

import kotlin.coroutines.Continuation;
import bindings.LoginBinding;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Copies each emitted string into loginInput, but skips it while the field has focus so text being
 * typed is not overwritten.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$1", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class LoginNameObserver extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final LoginBinding binding;

    public LoginNameObserver(LoginBinding loginBinding, Continuation<? super LoginNameObserver> continuation) {
        super(2, (Continuation) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once with Unit as the result, with no suspension in between.
        LoginNameObserver loginNameObserver = (LoginNameObserver) (Continuation) create((String) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loginNameObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation2) {
        LoginNameObserver loginNameObserver = new LoginNameObserver(this.binding, (Continuation) continuation2);
        loginNameObserver.value = obj;
        return (Continuation<Unit>) (Continuation) loginNameObserver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String str = (String) this.value;
        LoginBinding loginBinding = this.binding;
        // Only fields without focus are overwritten from the flow.
        if (!loginBinding.inputEmail.hasFocus()) {
            loginBinding.inputEmail.setText(str);
        }
        return Unit.INSTANCE;
    }
}
