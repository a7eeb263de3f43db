package app.auth.login;

import android.view.View;

import app.auth.field.FieldState;
import kotlinx.coroutines.flow.MutableStateFlow;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

/**
 * Maps focus to ACTIVE or INACTIVE for the login screen's password field (kind 0).
 */
public final class FocusStateListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object owner;

    public FocusStateListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                MutableStateFlow<FieldState> mutableStateFlow = ((AuthLoginFragment) this.owner).getViewModel().getPasswordFieldState();
                // Retries until compareAndSet accepts the new state for the value just read.
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    if (mutableStateFlow.compareAndSet((FieldState) value, z ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            default:
                return;
        }
    }
}
