/*
 * Suspend lambda that puts each emitted string into thirdField, but only when thirdField does not
 * hold focus, so typing there is never overwritten. create clones the lambda with the string saved
 * in value, and invoke executes that clone straight away.
 */
package app.auth.register;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import databinding.RegisterBinding;

@p6.e_2(c = "com.evlemex.feature_auth.presentation.register.AuthRegisterFragment$applyObservers$1$6", f = "AuthRegisterFragment.kt", l = {}, m = "invokeSuspend")
public final class UpdateThirdFieldTextCoroutine extends p6.h_2 implements Function2 {
    public final RegisterBinding binding;

    // The string for this single run; written only in create.
    public Object value;

    public UpdateThirdFieldTextCoroutine(RegisterBinding frameRegisterBinding, n6.c_2<? super UpdateThirdFieldTextCoroutine> continuation2) {
        super(2, (n6.c_2) continuation2);
        this.binding = frameRegisterBinding;
    }


    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation2) {
        UpdateThirdFieldTextCoroutine updateThirdFieldTextCoroutine = new UpdateThirdFieldTextCoroutine(this.binding, (n6.c_2) continuation2);
        updateThirdFieldTextCoroutine.value = obj;
        return (n6.c_2<Unit>) (n6.c_2) updateThirdFieldTextCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast rejects any argument that is not a String with ClassCastException.
        return ((UpdateThirdFieldTextCoroutine) create((String) obj, (n6.c_2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        String str = (String) this.value;
        RegisterBinding frameRegisterBinding = this.binding;
        // A value that arrives during focus is skipped outright; nothing reapplies it later, so
        // the next emission after focus leaves decides the text.
        if (!frameRegisterBinding.thirdField.hasFocus()) {
            frameRegisterBinding.thirdField.setText(str);
        }
        return Unit.a;
    }
}
