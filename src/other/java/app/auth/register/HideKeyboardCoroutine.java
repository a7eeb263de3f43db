/*
 * Suspend lambda that hides the soft keyboard using the register fragment's context, and does
 * nothing when the fragment has no context. create makes a fresh copy for each new continuation,
 * and invoke runs that copy straight away.
 */
package app.auth.register;

import android.content.Context;

import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import utils.KeyboardHelper;

@p6.e_2(c = "com.evlemex.feature_auth.presentation.register.AuthRegisterFragment$applyObservers$1$10", f = "AuthRegisterFragment.kt", l = {}, m = "invokeSuspend")
public final class HideKeyboardCoroutine extends p6.h_2 implements Function2 {
    public final AuthRegisterFragment fragment;

    public HideKeyboardCoroutine(AuthRegisterFragment registerFragment, n6.c_2<? super HideKeyboardCoroutine> continuation2) {
        super(2, (n6.c_2) continuation2);
        this.fragment = registerFragment;
    }


    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation2) {
        // The incoming argument is dropped, because each copy needs only the fragment reference.
        return (n6.c_2<Unit>) (n6.c_2) new HideKeyboardCoroutine(this.fragment, (n6.c_2) continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be Unit, or the cast throws ClassCastException.
        return ((HideKeyboardCoroutine) create((Unit) obj, (n6.c_2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        // HiltRegisterFragment.y() returns null when there is no base context and contextReady is
        // false, and in that case the keyboard call is skipped.
        Context y = this.fragment.y();
        if (y != null) {
            // The cast holds because HiltRegisterFragment.y() hands back its
            // FragmentContextWrapper.
            KeyboardHelper.hideKeyboardFromContext((ViewComponentManager$FragmentContextWrapper) y);
        }
        return Unit.a;
    }
}
