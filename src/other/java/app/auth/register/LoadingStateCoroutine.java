/*
 * Suspend lambda that applies the loading flag to the register form. While loading, it disables
 * the three fields, clears the status icon's click action and puts loadingButton into its loading
 * state; otherwise it reverses all three changes. create copies the lambda with the emitted
 * boolean stored in loading, and invoke runs that copy at once.
 */
package app.auth.register;

import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import databinding.RegisterBinding;

@p6.e_2(c = "com.evlemex.feature_auth.presentation.register.AuthRegisterFragment$applyObservers$1$8", f = "AuthRegisterFragment.kt", l = {}, m = "invokeSuspend")
public final class LoadingStateCoroutine extends p6.h_2 implements Function2 {
    public final AuthRegisterFragment fragment;

    // Set for each emission by create and read only by invokeSuspend.
    public boolean loading;

    public LoadingStateCoroutine(AuthRegisterFragment registerFragment, n6.c_2<? super LoadingStateCoroutine> continuation2) {
        super(2, (n6.c_2) continuation2);
        this.fragment = registerFragment;
    }


    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation2) {
        LoadingStateCoroutine loadingStateCoroutine = new LoadingStateCoroutine(this.fragment, (n6.c_2) continuation2);
        // A null emission throws NullPointerException when it is unboxed.
        loadingStateCoroutine.loading = ((Boolean) obj).booleanValue();
        return (n6.c_2<Unit>) (n6.c_2) loadingStateCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // The value is re-boxed so that create always receives a Boolean.
        return ((LoadingStateCoroutine) create(Boolean.valueOf(booleanValue), (n6.c_2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        boolean z = this.loading;
        AuthRegisterFragment registerFragment = this.fragment;
        if (z) {
            RegisterBinding b = registerFragment.binding;
            // When there is no binding, the emission is ignored in both branches.
            if (b != null) {
                b.firstField.setEnabled(false);
                b.secondField.setEnabled(false);
                b.thirdField.setEnabled(false);
                // Removing the listener stops a tap on the icon from navigating back while
                // loading.
                b.statusIcon.setOnClickListener(null);
                b.loadingButton.setLoading(true);
            }
        } else {
            RegisterBinding b = registerFragment.binding;
            if (b != null) {
                b.firstField.setEnabled(true);
                b.secondField.setEnabled(true);
                b.thirdField.setEnabled(true);
                // Kind 0 restores the navigate-back action that was removed while loading.
                RegisterNavigationClickListener registerNavigationClickListener0 = new RegisterNavigationClickListener(registerFragment, 0); // 0: navigate back
                b.statusIcon.setOnClickListener(registerNavigationClickListener0);
                b.loadingButton.setLoading(false);
            }
        }
        return Unit.a;
    }
}
