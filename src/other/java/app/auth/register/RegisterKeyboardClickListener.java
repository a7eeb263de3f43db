/*
 * Click handler whose kind picks the action. Kind 0 navigates back; any other value hides the
 * keyboard and starts RegisterKeyboardCoroutine.
 */
package app.auth.register;

import android.view.View;

import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

import utils.KeyboardHelper;

public final class RegisterKeyboardClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; every value other than 0 takes the keyboard branch.
     */
    public final int kind;
    public final AuthRegisterFragment fragment;

    public RegisterKeyboardClickListener(AuthRegisterFragment fragment, int currentIndex) {
        kind = currentIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.getViewModel().navigateBack();
                break;
            default:
                AuthRegisterFragment authRegisterFragment = fragment;
                androidx.fragment.app.s_2 w = authRegisterFragment.w();
                // The keyboard is hidden only when w() is non-null, but the coroutine below starts
                // either way.
                if (w != null) KeyboardHelper.hideKeyboard(w);
                O7.i_2.b(O7.K_2.a(O7.a0_2.b), null, new RegisterKeyboardCoroutine(authRegisterFragment, null), 3);
                break;
        }
    }
}
