/*
 * Suspend lambda that copies each emitted string into firstField, except while that field has
 * focus, so text the user is typing is not replaced. create makes a copy that holds the string in
 * value, and invoke runs it immediately.
 */
package app.auth.register;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import databinding.RegisterBinding;

@p6.e_2(c = "com.evlemex.feature_auth.presentation.register.AuthRegisterFragment$applyObservers$1$1", f = "AuthRegisterFragment.kt", l = {}, m = "invokeSuspend")
public final class UpdateFirstFieldTextCoroutine extends p6.h_2 implements Function2 {
    public final RegisterBinding binding;

    // Holds the emitted string for one run and is set only by create.
    public Object value;

    public UpdateFirstFieldTextCoroutine(RegisterBinding frameRegisterBinding, n6.c_2<? super UpdateFirstFieldTextCoroutine> continuation2) {
        super(2, (n6.c_2) continuation2);
        this.binding = frameRegisterBinding;
    }


    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation2) {
        UpdateFirstFieldTextCoroutine updateFirstFieldTextCoroutine = new UpdateFirstFieldTextCoroutine(this.binding, (n6.c_2) continuation2);
        updateFirstFieldTextCoroutine.value = obj;
        return (n6.c_2<Unit>) (n6.c_2) updateFirstFieldTextCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A non-String argument fails this cast with ClassCastException.
        return ((UpdateFirstFieldTextCoroutine) create((String) obj, (n6.c_2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        String str = (String) this.value;
        RegisterBinding frameRegisterBinding = this.binding;
        // An emission that arrives while the field is focused is dropped, not queued. The field
        // keeps its typed text until focus moves away and a later value arrives.
        if (!frameRegisterBinding.firstField.hasFocus()) {
            frameRegisterBinding.firstField.setText(str);
        }
        return Unit.a;
    }
}
