/*
 * Shows the toggle flag as a checkbox image on the login screen. invoke makes a new instance
 * through create, which unboxes the Boolean into rememberMe, then runs invokeSuspend, which picks
 * checkbox_checked or checkbox_unchecked and sets it on the binding's recoveryIcon.
 */
package app.auth.login;

import com.evlemex.R;
import android.widget.ImageView;

import com.evlemex.App;

import androidx.core.content.ContextCompat;
import kotlin.coroutines.Continuation;
import bindings.LoginBinding;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlemex.feature_auth.presentation.login.AuthLoginFragment$applyObservers$1$6", f = "AuthLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class ToggleIconObserver extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Unboxed in create, so a null emission throws there.
    public boolean rememberMe;
    public final LoginBinding binding;

    public ToggleIconObserver(LoginBinding loginBinding, Continuation<? super ToggleIconObserver> continuation) {
        super(2, (Continuation) continuation);
        this.binding = loginBinding;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object value, Object continuation) {
        return ((ToggleIconObserver) (Continuation) create((Boolean) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        ToggleIconObserver toggleIconObserver = new ToggleIconObserver(this.binding, (Continuation) continuation);
        toggleIconObserver.rememberMe = ((Boolean) value).booleanValue();
        return (Continuation<Unit>) (Continuation) toggleIconObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageView imageView = this.binding.recoveryIcon;
        // Loads through the context held by App.Prefs, not the view's; e.g. rememberMe true sets
        // checkbox_checked.
        imageView.setImageDrawable(ContextCompat.getDrawable(App.Prefs.getContext(), this.rememberMe ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked));
        return Unit.INSTANCE;
    }
}
