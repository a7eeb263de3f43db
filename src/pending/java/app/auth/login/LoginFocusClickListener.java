package app.auth.login;

import android.view.View;

import coroutines.AuthDispatchers;
import coroutines.CoroutineDispatchers;
import coroutines.CoroutineLauncher;
import databinding.LoginBinding;
import snackbar.FragmentSnackbar;
import util.FragmentViewUtils;
import util.KeyboardHelper;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

/**
 * Kind 0 starts the login button task; any other kind shows the snackbar found by resource id, if
 * there is one.
 */
public final class LoginFocusClickListener implements View.OnClickListener {
    public final int kind;
    public final AuthLoginFragment fragment;

    public LoginFocusClickListener(AuthLoginFragment authLoginFragment, int i) {
        this.kind = i;
        this.fragment = authLoginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                AuthLoginFragment authLoginFragment = this.fragment;
                androidx.fragment.app.s_2 w = authLoginFragment.w();
                if (w != null) {
                    KeyboardHelper.hideKeyboard(w);
                }
                LoginBinding binding = authLoginFragment.binding;
                // binding may be null, so each use is checked on its own.
                if (binding != null) {
                    binding.passwordInput.clearFocus();
                }
                LoginBinding binding2 = authLoginFragment.binding;
                if (binding2 != null) {
                    binding2.loginInput.clearFocus();
                }
                // The click task runs on the background dispatcher, after focus has been cleared
                // on both inputs.
                CoroutineLauncher.launch(CoroutineDispatchers.from(AuthDispatchers.background), null, new LoginButtonClickTask(authLoginFragment, null), 3);
                return;
            default:
                FragmentSnackbar findSnackbar = FragmentViewUtils.findSnackbar(2131296382, this.fragment);
                if (findSnackbar != null) {
                    findSnackbar.show(2131296328, null);
                    return;
                }
                return;
        }
    }
}
