/*
 * Suspend lambda that writes each emitted string into secondField, unless that field currently has
 * focus, so that editing in progress is left alone. Each emission gets its own copy from create,
 * with the string stored in value, and invoke runs the copy at once.
 */
package app.auth.register;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import databinding.RegisterBinding;

@p6.e_2(c = "com.evlemex.feature_auth.presentation.register.AuthRegisterFragment$applyObservers$1$3", f = "AuthRegisterFragment.kt", l = {}, m = "invokeSuspend")
public final class UpdateSecondFieldTextCoroutine extends p6.h_2 implements Function2 {
    public final RegisterBinding binding;

    // Carries one emitted string into invokeSuspend; only create assigns it.
    public Object value;

    public UpdateSecondFieldTextCoroutine(RegisterBinding frameRegisterBinding, n6.c_2<? super UpdateSecondFieldTextCoroutine> continuation2) {
        super(2, (n6.c_2) continuation2);
        this.binding = frameRegisterBinding;
    }


    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation2) {
        UpdateSecondFieldTextCoroutine updateSecondFieldTextCoroutine = new UpdateSecondFieldTextCoroutine(this.binding, (n6.c_2) continuation2);
        updateSecondFieldTextCoroutine.value = obj;
        return (n6.c_2<Unit>) (n6.c_2) updateSecondFieldTextCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Passing anything other than a String throws ClassCastException here.
        return ((UpdateSecondFieldTextCoroutine) create((String) obj, (n6.c_2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        String str = (String) this.value;
        RegisterBinding frameRegisterBinding = this.binding;
        // The focus check runs at delivery time, so a value emitted during editing is lost rather
        // than applied once the field loses focus.
        if (!frameRegisterBinding.secondField.hasFocus()) {
            frameRegisterBinding.secondField.setText(str);
        }
        return Unit.a;
    }
}
