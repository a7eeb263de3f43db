/*
 * Each focus event replaces the flow's value outright, so the field's state follows only the
 * latest event. owner must be the fragment type for its kind, or the cast throws.
 */
package app.auth.login;

import android.view.View;

import app.auth.field.FieldState;
import kotlinx.coroutines.flow.MutableStateFlow;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;
import com.evlemex.feature_auth.presentation.recoveryStepOne.AuthPasswordRecoveryStepOneFragment;

/**
 * Maps focus to ACTIVE or INACTIVE for the login password field (kind 0) or the recovery input
 * (kind 1).
 */
public final class FocusStateListener implements View.OnFocusChangeListener {
    /**
     * 0 and 1 pick a flow; any other value makes onFocusChange return with no change.
     */
    public final int kind;
    public final Object owner;

    public FocusStateListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                MutableStateFlow<FieldState> mutableStateFlow = ((AuthLoginFragment) this.owner).getViewModel().getPasswordFieldState();
                // Retries until compareAndSet accepts the new state for the value just read.
                while (true) {
                    FieldState value = mutableStateFlow.getValue();
                    // E.g. hasFocus true writes ACTIVE whatever value was read; the loop exits on
                    // the first successful compareAndSet.
                    if (mutableStateFlow.compareAndSet(value, hasFocus ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            case 1:
                MutableStateFlow<FieldState> mutableStateFlow2 = ((AuthPasswordRecoveryStepOneFragment) this.owner).getViewModel().getInputFieldState();
                // Same retry loop as kind 0, on the recovery screen's input state.
                while (true) {
                    FieldState value2 = mutableStateFlow2.getValue();
                    if (mutableStateFlow2.compareAndSet(value2, hasFocus ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            default:
                return;
        }
    }
}
