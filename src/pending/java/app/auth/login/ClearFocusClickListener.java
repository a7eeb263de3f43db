package app.auth.login;

import android.view.View;

import databinding.LoginBinding;
import databinding.RegisterBinding;
import util.KeyboardHelper;

import com.evlemex.customViews.LanguagePickerFlexView;
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

/**
 * Tap handler for login (kind 0) or register (any other kind). It hides the keyboard, clears field
 * focus and collapses an open language list. binding must be the binding type that matches the
 * kind.
 */
public final class ClearFocusClickListener implements View.OnClickListener {
    public final int kind;
    public final androidx.fragment.app.l_2 owner;
    public final Object binding;

    public ClearFocusClickListener(androidx.fragment.app.l_2 fragment, Object obj, int i) {
        this.kind = i;
        this.owner = fragment;
        this.binding = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                AuthLoginFragment authLoginFragment = (AuthLoginFragment) this.owner;
                androidx.fragment.app.s_2 w = authLoginFragment.w();
                // When w returns null, hiding the keyboard is skipped.
                if (w != null) {
                    KeyboardHelper.hideKeyboard(w);
                }
                LoginBinding loginBinding = (LoginBinding) this.binding;
                loginBinding.loginInput.clearFocus();
                loginBinding.passwordInput.clearFocus();
                LanguagePickerFlexView languagePickerFlexView = loginBinding.languagePicker;
                // The list is collapsed only when it is visible; otherwise the tap just clears
                // focus.
                if (!languagePickerFlexView.isListVisible()) {
                    languagePickerFlexView = null;
                }
                if (languagePickerFlexView != null) {
                    languagePickerFlexView.collapseList();
                    return;
                }
                return;
            default:
                AuthRegisterFragment authRegisterFragment = (AuthRegisterFragment) this.owner;
                androidx.fragment.app.s_2 w2 = authRegisterFragment.w();
                if (w2 != null) {
                    KeyboardHelper.hideKeyboard(w2);
                }
                RegisterBinding registerBinding = (RegisterBinding) this.binding;
                // Register has three inputs to clear, including confirmPasswordInput.
                registerBinding.emailInput.clearFocus();
                registerBinding.passwordInput.clearFocus();
                registerBinding.confirmPasswordInput.clearFocus();
                LanguagePickerFlexView languagePickerFlexView2 = registerBinding.languagePicker;
                if (languagePickerFlexView2.isListVisible()) {
                    languagePickerFlexView2.collapseList();
                    return;
                }
                return;
        }
    }
}
