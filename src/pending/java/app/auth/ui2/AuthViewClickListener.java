package app.auth.ui2;

import app.auth.login.AuthLoginState;

import auth.twofactor.AuthIntroObserver;

import app.util.FragmentViewUtils;
import app.util.KeyboardHelper;

import app.coroutines.AuthDispatchers;
import app.coroutines.CoroutineDispatchers;
import app.coroutines.CoroutineLauncher;

import app.flow.MutableStateFlow;

import app.binding.AuthIntroBinding;

import app.update.dialog.AppUpdateBottomSheet;

import android.view.View;

import androidx.fragment.app.s_2;

import com.evlemex.customViews.RecaptchaLogoView;
import com.evlemex.feature_auth.R;
import com.evlemex.feature_auth.presentation.intro.AuthIntroFragment;
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;
import com.evlemex.feature_auth.presentation.recoveryFinish.AuthPasswordRecoveryFinishFragment;
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment;

import app.ui.FragmentSnackbar;

/**
 * One listener shared by several screens. kind selects the action, and target must be the matching
 * type or the cast throws ClassCastException.
 */
public final class AuthViewClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Object target;

    public AuthViewClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // When no snackbar is found, the click does nothing.
                FragmentSnackbar findSnackbar = FragmentViewUtils.findSnackbar(R.id.container_wv, (AuthIntroFragment) this.target);
                if (findSnackbar != null) {
                    findSnackbar.setAction(2131296325, null);
                    break;
                }
                break;
            case 1:
                AuthLoginState authLoginState = ((AuthLoginFragment) this.target).getViewModel();
                MutableStateFlow mutableStateFlow;
                Object value;
                // Toggle the flag atomically
                do {
                    mutableStateFlow = authLoginState.flow;
                    value = mutableStateFlow.getValue();
                } while (!mutableStateFlow.compareAndSet(value, Boolean.valueOf(!((Boolean) value).booleanValue())));
                break;
            case 2:
                final AuthPasswordRecoveryFinishFragment authPasswordRecoveryFinishFragment = (AuthPasswordRecoveryFinishFragment) this.target;
                FragmentSnackbar findSnackbar2 = FragmentViewUtils.findSnackbar(R.id.contentV, authPasswordRecoveryFinishFragment);
                if (findSnackbar2 != null) {
                    findSnackbar2.dismiss();
                    break;
                }
                break;
            case 3:
                AuthTwoFactorFragment authTwoFactorFragment = (AuthTwoFactorFragment) this.target;
                // The keyboard is hidden only while the fragment has an activity.
                s_2 activity = authTwoFactorFragment.w();
                if (activity != null) {
                    KeyboardHelper.hideKeyboard(activity);
                }
                // binding may be null, so focus is cleared only when it exists.
                AuthIntroBinding authIntroBinding = authTwoFactorFragment.binding;
                if (authIntroBinding != null) {
                    authIntroBinding.codeInput.clearFocus();
                }
                // The work is launched on the default dispatcher after the keyboard and focus have
                // been dealt with.
                CoroutineLauncher.launch(CoroutineDispatchers.getDispatcher(AuthDispatchers.defaultDispatcher), null, new AuthIntroObserver(authTwoFactorFragment, null), 3);
                break;
            case 4:
                ((androidx.appcompat.app.b_2) this.target).dismiss();
                break;
            case 5:
                final RecaptchaLogoView recaptchaLogoView = (RecaptchaLogoView) this.target;
                // Clicks during a running slide are ignored. If the view sits shifted right, it
                // slides back to 0; otherwise it slides to lastOffset.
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
                // Every kind not listed above treats target as an AppUpdateBottomSheet.
                final AppUpdateBottomSheet appUpdateBottomSheet = (AppUpdateBottomSheet) this.target;
                String str = AppUpdateBottomSheet.BOTTOM_SHEET_TAG;
                appUpdateBottomSheet.commitFragment();
                break;
        }
    }
}
