package app.auth.login;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.auth.field.FieldState;
import kotlinx.coroutines.flow.MutableStateFlow;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment;

/**
 * Maps focus to ACTIVE or INACTIVE on the login e-mail field (kind 0) or the two-factor code field
 * (any other kind).
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Fragment fragment;

    /**
     * Unlike the sibling listeners, kind comes first here and the fragment second.
     */
    public FocusChangeListener(int kind, Fragment owner) {
        this.kind = kind;
        this.fragment = owner;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                MutableStateFlow<FieldState> mutableStateFlow = ((AuthLoginFragment) this.fragment).getViewModel().getLoginFieldState();
                // Retries until compareAndSet accepts the new state, so a concurrent write does not make this
                // update get lost.
                while (true) {
                    FieldState value = mutableStateFlow.getValue();
                    if (mutableStateFlow.compareAndSet(value, hasFocus ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
            default:
                MutableStateFlow<FieldState> mutableStateFlow3 = ((AuthTwoFactorFragment) this.fragment).getViewModel().getStatusState();
                while (true) {
                    FieldState value3 = mutableStateFlow3.getValue();
                    if (mutableStateFlow3.compareAndSet(value3, hasFocus ? FieldState.ACTIVE : FieldState.INACTIVE)) {
                        return;
                    }
                }
        }
    }
}
