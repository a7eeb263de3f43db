package app.auth.ui2;

import auth.twofactor.LoginSuccessNavigation;
import auth.twofactor.TwoFactorViewModel;

import app.util.FragmentViewUtils;

import app.coroutines.CoroutineLauncher;

import androidx.lifecycle.H_2;

import com.google.android.flexbox.FlexboxLayout;
import com.evlemex.customViews.LanguagePickerFlexView;
import com.evlemex.feature_auth.R;
import com.evlemex.feature_auth.presentation.intro.AuthIntroFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.ui.FragmentSnackbar;

/**
 * Function0 shared by several call sites, with kind selecting the action. It returns Unit except
 * for kind 2, which returns a view.
 */
public final class AuthFunctionAction implements Function0 {
    public final int kind;
    public final Object target;

    public AuthFunctionAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                FragmentSnackbar findSnackbar = FragmentViewUtils.findSnackbar(R.id.container_wv, (AuthIntroFragment) this.target);
                if (findSnackbar != null) {
                    findSnackbar.setAction(2131296323, null);
                }
                return unit;
            case 1:
                TwoFactorViewModel twoFactorViewModel = (TwoFactorViewModel) this.target;
                // Launches LoginSuccessNavigation for this view model.
                CoroutineLauncher.launch(H_2.a(twoFactorViewModel), null, new LoginSuccessNavigation(twoFactorViewModel, null), 3);
                return unit;
            case 2:
                int i = LanguagePickerFlexView.ZERO;
                // The result is null when the view has no R.id.flexbox child.
                return (FlexboxLayout) ((LanguagePickerFlexView) this.target).findViewById(R.id.flexbox);
            default:
                ((androidx.room.c_2) this.target).getClass();
                return unit;
        }
    }
}
