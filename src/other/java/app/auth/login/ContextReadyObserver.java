/*
 * Runs for each Unit emission on the login screen and hands the fragment's context to
 * KeyboardHelper.attach. invoke builds a fresh instance through create, which ignores the value,
 * then runs invokeSuspend. It returns Unit whatever that call gives back.
 */
package app.auth.login;

import android.content.Context;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

import continuation.Continuation2;
import result.CoroutineResult;
import util.KeyboardHelper;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@p6.e_2(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$9", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class ContextReadyObserver extends p6.h_2 implements Function2 {
    public final AuthLoginFragment fragment;

    public ContextReadyObserver(AuthLoginFragment authLoginFragment, Continuation2<? super ContextReadyObserver> continuation) {
        super(2, (Continuation2) continuation);
        this.fragment = authLoginFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ContextReadyObserver contextReadyObserver = (ContextReadyObserver) create((Unit) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        contextReadyObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation2<Unit> create(Object obj, Continuation2<?> continuation2) {
        return (Continuation2<Unit>) (Continuation2) new ContextReadyObserver(this.fragment, (Continuation2) continuation2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        CoroutineResult.throwOnFailure(obj);
        // A null context skips the attach.
        Context context = this.fragment.y();
        if (context != null) {
            // The cast needs the Hilt fragment context wrapper; any other Context type throws
            // ClassCastException.
            KeyboardHelper.attach((ViewComponentManager$FragmentContextWrapper) context);
        }
        return Unit.INSTANCE;
    }
}
