package app.auth.login;

import android.content.Context;
import android.widget.ImageView;

import com.evlemex.App;

import androidx.core.content.ContextCompat;
import kotlin.coroutines.Continuation;
import bindings.LoginBinding;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sets the toggle icon to one of two drawables depending on the emitted flag.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$6", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class ToggleIconObserver extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public boolean enabled;
    public final LoginBinding binding;

    public ToggleIconObserver(LoginBinding loginBinding, Continuation<? super ToggleIconObserver> continuation) {
        super(2, (Continuation) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        ToggleIconObserver toggleIconObserver = (ToggleIconObserver) (Continuation) create((Boolean) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        toggleIconObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation2) {
        ToggleIconObserver toggleIconObserver = new ToggleIconObserver(this.binding, (Continuation) continuation2);
        // Unboxing here throws NullPointerException if the flow emits null.
        toggleIconObserver.enabled = ((Boolean) obj).booleanValue();
        return (Continuation<Unit>) (Continuation) toggleIconObserver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        boolean z = this.enabled;
        ImageView imageView = this.binding.recoveryIcon;
        Context context = App.appContext();
        // The drawable is resolved through App.Prefs.getContext(), not through the view's own
        // context, so it needs that context to be available.
        imageView.setImageDrawable(ContextCompat.getDrawable(App.Prefs.getContext(), z ? 2131165375 : 2131165376));
        return Unit.INSTANCE;
    }
}
