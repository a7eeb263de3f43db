/*
 * Mirrors an input's focus into the view model's focusState: ACTIVE when it gains focus, INACTIVE
 * when it loses it.
 */
package app.auth.register;

import android.view.View;

import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

import state.FieldState;

public final class RegisterFocusStateListener implements View.OnFocusChangeListener {
    public final AuthRegisterFragment fragment;

    public RegisterFocusStateListener(AuthRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        R7.z_2 mutableStateFlow = fragment.getViewModel().focusState;
        Object value;
        // The old state is discarded, and the loop only retries until h accepts the new value.
        do {
            value = mutableStateFlow.getValue();
            FieldState fieldState = (FieldState) value;
        } while (!mutableStateFlow.h(value, z ? FieldState.ACTIVE : FieldState.INACTIVE));
    }
}
