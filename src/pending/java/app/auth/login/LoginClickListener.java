package app.auth.login;

import android.view.View;

import snackbar.FragmentSnackbar;
import util.FragmentViewUtils;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

/**
 * Kind 0 dismisses the snackbar found by the given resource id; any other kind flips toggleState.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final AuthLoginFragment fragment;

    public LoginClickListener(AuthLoginFragment authLoginFragment, int i) {
        this.kind = i;
        this.fragment = authLoginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                FragmentSnackbar findSnackbar = FragmentViewUtils.findSnackbar(2131296382, this.fragment);
                if (findSnackbar != null) {
                    findSnackbar.dismiss();
                    return;
                }
                return;
            default:
                R7.z_2 mutableStateFlow = this.fragment.getViewModel().toggleState;
                // Retries until h accepts the negation of the value just read, so one tap flips
                // the state exactly once.
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    if (mutableStateFlow.h(value, Boolean.valueOf(!((Boolean) value).booleanValue()))) {
                        return;
                    }
                }
        }
    }
}
