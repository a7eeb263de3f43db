package app.auth.login;

import android.view.View;

import state.FieldState;
import ui.InputField;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;
import com.evlemex.feature_auth.presentation.recoveryStepOne.AuthPasswordRecoveryStepOneFragment;

/**
 * Maps focus to ACTIVE or INACTIVE for the login field (kind 0) or the recovery input (kind 1).
 * Any other kind updates an InputField directly.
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
                R7.z_2 mutableStateFlow = ((AuthLoginFragment) this.owner).getViewModel().loginFieldState;
                // Retries until h accepts the new state for the value just read.
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    if (mutableStateFlow.h(value, z ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            case 1:
                R7.z_2 mutableStateFlow2 = ((AuthPasswordRecoveryStepOneFragment) this.owner).getViewModel().inputFieldState;
                while (true) {
                    Object value2 = mutableStateFlow2.getValue();
                    if (mutableStateFlow2.h(value2, z ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            default:
                InputField inputField = (InputField) this.owner;
                inputField.focused = z;
                inputField.refresh();
                // Losing focus also unchecks the field and clears pending; gaining focus only
                // refreshes it.
                if (!z) {
                    inputField.setChecked(false);
                    inputField.pending = false;
                    return;
                }
                return;
        }
    }
}
