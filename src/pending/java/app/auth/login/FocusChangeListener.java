package app.auth.login;

import android.view.View;

import state.FieldState;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment;

/**
 * Maps focus to ACTIVE or INACTIVE on the password field (kind 0), the register input (kind 1) or
 * the two-factor code field (any other kind).
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final androidx.fragment.app.l_2 fragment;

    /**
     * Unlike the sibling listeners, kind comes first here and the fragment second.
     */
    public FocusChangeListener(int i, androidx.fragment.app.l_2 owner) {
        this.kind = i;
        this.fragment = owner;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                R7.z_2 mutableStateFlow = ((AuthLoginFragment) this.fragment).getViewModel().passwordFieldState;
                // Retries until h accepts the new state, so a concurrent write does not make this
                // update get lost.
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    if (mutableStateFlow.h(value, z ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            case 1:
                R7.z_2 mutableStateFlow2 = ((AuthRegisterFragment) this.fragment).getViewModel().inputFieldState;
                while (true) {
                    Object value2 = mutableStateFlow2.getValue();
                    if (mutableStateFlow2.h(value2, z ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            default:
                R7.z_2 mutableStateFlow3 = ((AuthTwoFactorFragment) this.fragment).getViewModel().codeFieldState;
                while (true) {
                    Object value3 = mutableStateFlow3.getValue();
                    if (mutableStateFlow3.h(value3, z ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
        }
    }
}
