/*
 * Dispatches clicks on the login screen by kind. Kind 0 hides the keyboard and clears focus from
 * both fields, skipping each step when the activity or binding is null, then launches a
 * LoginButtonClickTask for the fragment. Any other kind navigates to recovery through the nav
 * controller found for the login destination. LoadingStateObserver reattaches a kind 1 instance
 * once loading ends.
 */
package app.auth.login;

import com.evlemex.R;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;

import app.common.FragmentViewUtils;
import bindings.LoginBinding;
import viewutils.KeyboardHelper;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

/**
 * Kind 0 starts the login button task; any other kind goes from the login screen to password
 * recovery.
 */
public final class LoginFocusClickListener implements View.OnClickListener {
    public final int kind;
    public final AuthLoginFragment fragment;

    public LoginFocusClickListener(AuthLoginFragment authLoginFragment, int kind) {
        this.kind = kind;
        this.fragment = authLoginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                AuthLoginFragment authLoginFragment = this.fragment;
                FragmentActivity activity = authLoginFragment.getActivity();
                if (activity != null) {
                    KeyboardHelper.hideKeyboard(activity);
                }
                // Each field step checks the binding separately; a null binding skips the clear,
                // but the task still launches.
                LoginBinding binding = authLoginFragment.binding;
                if (binding != null) {
                    binding.inputPassword.clearFocus();
                }
                LoginBinding binding2 = authLoginFragment.binding;
                if (binding2 != null) {
                    binding2.inputEmail.clearFocus();
                }
                new LoginButtonClickTask(authLoginFragment).launch();
                return;
            default:
                // When no controller is found, the click is ignored instead of navigating.
                NavController navController = FragmentViewUtils.findNavController(R.id.authLoginFragment, this.fragment);
                if (navController != null) {
                    navController.navigate(R.id.action_login_to_recovery);
                    return;
                }
                return;
        }
    }
}
