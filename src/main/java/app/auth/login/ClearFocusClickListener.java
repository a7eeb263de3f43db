/*
 * One listener class selected by kind; only kind 0 acts, casting owner to AuthLoginFragment and
 * binding to LoginBinding, so kind 0 with any other owner or binding fails with
 * ClassCastException. Other kinds make the tap a no-op.
 */
package app.auth.login;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bindings.LoginBinding;
import viewutils.KeyboardHelper;

import com.evlemex.customViews.LanguagePickerFlexView;
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

/**
 * Tap handler for the login screen's content (kind 0). It hides the keyboard, clears field focus
 * and collapses an open language list.
 */
public final class ClearFocusClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick; any value other than 0 does nothing.
     */
    public final int kind;
    public final Fragment owner;
    /**
     * Held as Object and cast to LoginBinding only when clicked.
     */
    public final Object binding;

    public ClearFocusClickListener(Fragment owner, Object binding, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.binding = binding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                AuthLoginFragment authLoginFragment = (AuthLoginFragment) this.owner;
                FragmentActivity activity = authLoginFragment.getActivity();
                // Without an activity, hiding the keyboard is skipped.
                if (activity != null) {
                    KeyboardHelper.hideKeyboard(activity);
                }
                LoginBinding loginBinding = (LoginBinding) this.binding;
                // Both fields are cleared so neither keeps focus, whichever one had it.
                loginBinding.inputEmail.clearFocus();
                loginBinding.inputPassword.clearFocus();
                LanguagePickerFlexView languagePickerFlexView = loginBinding.languagePicker;
                // The picker is kept only when its list is visible; e.g. with a closed list the
                // variable becomes null and collapseList is skipped.
                if (!languagePickerFlexView.isListVisible()) {
                    languagePickerFlexView = null;
                }
                if (languagePickerFlexView != null) {
                    languagePickerFlexView.collapseList();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
