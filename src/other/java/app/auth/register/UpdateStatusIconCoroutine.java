/*
 * Suspend lambda that sets statusIcon's drawable from the emitted RegisterViewModel.State. Each
 * ordinal 0, 1 and 2 maps to its own drawable resource, resolved against App.Prefs.getContext().
 * create stores the state for one run, and invoke runs it at once.
 */
package app.auth.register;

import android.content.Context;
import android.widget.ImageView;

import com.evlemex.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import databinding.RegisterBinding;

@p6.e_2(c = "com.evlemex.feature_auth.presentation.register.AuthRegisterFragment$applyObservers$1$7", f = "AuthRegisterFragment.kt", l = {}, m = "invokeSuspend")
public final class UpdateStatusIconCoroutine extends p6.h_2 implements Function2 {
    public final RegisterBinding binding;

    // Holds the emitted State and is set only by create.
    public Object state;

    public UpdateStatusIconCoroutine(RegisterBinding frameRegisterBinding, n6.c_2<? super UpdateStatusIconCoroutine> continuation2) {
        super(2, (n6.c_2) continuation2);
        this.binding = frameRegisterBinding;
    }


    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation2) {
        UpdateStatusIconCoroutine updateStatusIconCoroutine = new UpdateStatusIconCoroutine(this.binding, (n6.c_2) continuation2);
        updateStatusIconCoroutine.state = obj;
        return (n6.c_2<Unit>) (n6.c_2) updateStatusIconCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateStatusIconCoroutine) create((RegisterViewModel.State) obj, (n6.c_2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        // Branches on ordinal, so reordering the State constants changes which icon each state
        // shows; a null state throws NullPointerException here.
        int ordinal = ((RegisterViewModel.State) this.state).ordinal();
        if (ordinal == 0) {
            ImageView imageView = this.binding.statusIcon;
            Context context = App.context;
            imageView.setImageDrawable(F.a_2.c_2.b(App.Prefs.getContext(), 2131165378));
        } else if (ordinal != 1) {
            if (ordinal != 2) {
                // Any ordinal above 2 throws k6.j_2 instead of leaving the old icon in place.
                throw new k6.j_2(0);
            }
            ImageView imageView = this.binding.statusIcon;
            Context context = App.context;
            imageView.setImageDrawable(F.a_2.c_2.b(App.Prefs.getContext(), 2131165376));
        } else {
            // Reached only for ordinal 1, because the outer check sends every other non-zero value
            // to the branch above.
            ImageView imageView = this.binding.statusIcon;
            Context context = App.context;
            imageView.setImageDrawable(F.a_2.c_2.b(App.Prefs.getContext(), 2131165375));
        }
        return Unit.a;
    }
}
