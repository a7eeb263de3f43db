package app.auth.login;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

import continuation.Continuation2;
import databinding.LoginBinding;
import app.auth.ui2.AuthViewClickListener;
import result.CoroutineResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * While loading, both inputs are disabled, the secondary button loses its listener and the login
 * button shows loading. When loading ends, all of these are restored.
 */
@p6.e_2(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$7", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class LoadingStateObserver extends p6.h_2 implements Function2 {
    public boolean enabled;
    public final AuthLoginFragment fragment;

    public LoadingStateObserver(AuthLoginFragment authLoginFragment, Continuation2<? super LoadingStateObserver> continuation) {
        super(2, (Continuation2) continuation);
        this.fragment = authLoginFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        LoadingStateObserver loadingStateObserver = (LoadingStateObserver) create((Boolean) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        loadingStateObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation2<Unit> create(Object obj, Continuation2<?> continuation2) {
        LoadingStateObserver loadingStateObserver = new LoadingStateObserver(this.fragment, (Continuation2) continuation2);
        loadingStateObserver.enabled = ((Boolean) obj).booleanValue();
        return (Continuation2<Unit>) (Continuation2) loadingStateObserver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        CoroutineResult.throwOnFailure(obj);
        boolean z = this.enabled;
        AuthLoginFragment authLoginFragment = this.fragment;
        if (!z) {
            // With a null binding, neither branch changes anything.
            LoginBinding binding = authLoginFragment.binding;
            if (binding != null) {
                binding.loginInput.setEnabled(true);
                binding.passwordInput.setEnabled(true);
                // A new listener is created on restore, since the old one was not kept when it was
                // removed.
                AuthViewClickListener authViewClickListener = new AuthViewClickListener(authLoginFragment, 1);
                binding.secondaryButton.setOnClickListener(authViewClickListener);
                binding.loginButton.setLoading(false);
            }
        } else {
            LoginBinding binding2 = authLoginFragment.binding;
            if (binding2 != null) {
                binding2.loginInput.setEnabled(false);
                binding2.passwordInput.setEnabled(false);
                // Removing the listener blocks taps on the secondary button until loading ends.
                binding2.secondaryButton.setOnClickListener(null);
                binding2.loginButton.setLoading(true);
            }
        }
        return Unit.INSTANCE;
    }
}
