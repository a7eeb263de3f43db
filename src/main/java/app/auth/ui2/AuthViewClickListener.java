/*
 * One click listener shared by several views, with kind choosing both the action and the type the
 * target is cast to: 3 submits the two-factor code, 5 toggles the logo view's slide, and every
 * other kind removes an app-update bottom sheet.
 */
package app.auth.ui2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.auth.databinding.TwoFactorBinding;
import auth.twofactor.TwoFactorSubmitTask;
import viewutils.KeyboardHelper;

import app.update.dialog.AppUpdateBottomSheet;
import com.evlemex.customViews.RecaptchaLogoView;
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment;

public final class AuthViewClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Object target;

    public AuthViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 3:
                AuthTwoFactorFragment authTwoFactorFragment = (AuthTwoFactorFragment) this.target;
                FragmentActivity activity = authTwoFactorFragment.getActivity();
                // The activity is null once the fragment is detached, so the keyboard is hidden
                // only while attached; the binding is likewise null when there is no view.
                if (activity != null) {
                    KeyboardHelper.hideKeyboard(activity);
                }
                TwoFactorBinding binding = authTwoFactorFragment.binding;
                if (binding != null) {
                    binding.codeInput.clearFocus();
                }
                // Keyboard and focus are dealt with first, then a new submit task is launched for
                // the fragment.
                new TwoFactorSubmitTask(authTwoFactorFragment).launch();
                break;
            case 5:
                final RecaptchaLogoView recaptchaLogoView = (RecaptchaLogoView) this.target;
                // Clicks during a slide are ignored; otherwise a view shifted right (translationX
                // above 0) slides back to 0, and one at 0 or to its left slides to lastOffset.
                if (!recaptchaLogoView.animating) {
                    if (recaptchaLogoView.getTranslationX() > 0.0f) {
                        recaptchaLogoView.slide(0, true);
                        break;
                    } else {
                        recaptchaLogoView.slide(recaptchaLogoView.lastOffset, true);
                        break;
                    }
                }
                break;
            default:
                final AppUpdateBottomSheet appUpdateBottomSheet = (AppUpdateBottomSheet) this.target;
                appUpdateBottomSheet.removeSheet();
                break;
        }
    }
}
