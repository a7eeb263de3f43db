package app.auth.login;

import android.content.Context;
import android.widget.ImageView;

import com.evlemex.App;

import compat.ContextColors;
import continuation.Continuation2;
import databinding.LoginBinding;
import result.CoroutineResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sets the toggle icon to one of two drawables depending on the emitted flag.
 */
@p6.e_2(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$6", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class ToggleIconObserver extends p6.h_2 implements Function2 {
    public boolean enabled;
    public final LoginBinding binding;

    public ToggleIconObserver(LoginBinding loginBinding, Continuation2<? super ToggleIconObserver> continuation) {
        super(2, (Continuation2) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        ToggleIconObserver toggleIconObserver = (ToggleIconObserver) create((Boolean) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        toggleIconObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation2<Unit> create(Object obj, Continuation2<?> continuation2) {
        ToggleIconObserver toggleIconObserver = new ToggleIconObserver(this.binding, (Continuation2) continuation2);
        // Unboxing here throws NullPointerException if the flow emits null.
        toggleIconObserver.enabled = ((Boolean) obj).booleanValue();
        return (Continuation2<Unit>) (Continuation2) toggleIconObserver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        CoroutineResult.throwOnFailure(obj);
        boolean z = this.enabled;
        ImageView imageView = this.binding.toggleIcon;
        Context context = App.appContext;
        // The drawable is resolved through App.Prefs.getContext(), not through the view's own
        // context, so it needs that context to be available.
        imageView.setImageDrawable(ContextColors.Drawables.getDrawable(App.Prefs.getContext(), z ? 2131165375 : 2131165376));
        return Unit.INSTANCE;
    }
}
