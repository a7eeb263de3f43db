/*
 * Reacts to the login screen's loading flag. Each invoke builds a fresh instance through create,
 * storing the Boolean in loading, then runs invokeSuspend at once. That method toggles input
 * enablement, the secondary action's click listener and the login button spinner together. A null
 * value skips all of this and calls FragmentCompat.open with the activity, if there is one.
 */
package app.auth.login;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

import kotlin.coroutines.Continuation;
import bindings.LoginBinding;
import kotlin.ResultKt;

import androidx.fragment.app.FragmentActivity;

import ui.FragmentCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$7", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class LoadingStateObserver extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Copied from the invoke argument in create; true means a request is running.
    public boolean loading;
    public final AuthLoginFragment fragment;

    public LoadingStateObserver(AuthLoginFragment authLoginFragment, Continuation<? super LoadingStateObserver> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = authLoginFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object value, Object continuation) {
        // null: the session is stored (or the web cabinet took over), so the cabinet opens.
        if (value == null) {
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                FragmentCompat.open(activity);
            }
            return Unit.INSTANCE;
        }
        // Any non-null value must be a Boolean, or the cast throws.
        return ((LoadingStateObserver) (Continuation) create((Boolean) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        LoadingStateObserver loadingStateObserver = new LoadingStateObserver(this.fragment, (Continuation) continuation);
        // Unboxes the value, so create must not get null; invoke filters null out first.
        loadingStateObserver.loading = ((Boolean) value).booleanValue();
        return (Continuation<Unit>) (Continuation) loadingStateObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result holds a failure; invoke always passes Unit here.
        ResultKt.throwOnFailure(result);
        AuthLoginFragment authLoginFragment = this.fragment;
        if (!this.loading) {
            // A null binding skips the view updates entirely.
            LoginBinding binding = authLoginFragment.binding;
            if (binding != null) {
                binding.inputEmail.setEnabled(true);
                binding.inputPassword.setEnabled(true);
                // Loading removes this listener (kind 1 opens recovery), so it is attached anew
                // here; without that, the secondary action would stay dead after loading ends.
                LoginFocusClickListener secondaryActionListener = new LoginFocusClickListener(authLoginFragment, 1);
                binding.secondaryActionLayout.setOnClickListener(secondaryActionListener);
                binding.loginButton.setLoading(false);
            }
        } else {
            LoginBinding binding = authLoginFragment.binding;
            if (binding != null) {
                binding.inputEmail.setEnabled(false);
                binding.inputPassword.setEnabled(false);
                // Clearing the listener blocks opening recovery while a request runs.
                binding.secondaryActionLayout.setOnClickListener(null);
                binding.loginButton.setLoading(true);
            }
        }
        return Unit.INSTANCE;
    }
}
