/*
 * Three-argument callback that starts a sign-in from a username, password and Google ID token.
 * Kind 0 serves the login view model, any other kind the register view model. Both first loop on
 * errorVisible until the call with FALSE returns true, then build a TwoFactorNavigationData with
 * nulls mapped to empty strings and launch a submit coroutine with it.
 */
package app.auth.login;

import coroutines.CoroutineLauncher;
import register.AuthRegisterViewModel;
import app.auth.register.GoogleLoginStateCoroutine;
import app.auth.twofactor.TwoFactorNavigationData;

import kotlin.Unit;

public final class InputSubmitter implements x6.n_2 {
    public final int kind;
    /**
     * Cast to AuthLoginViewModel or AuthRegisterViewModel according to kind.
     */
    public final androidx.lifecycle.G_2 owner;

    public InputSubmitter(androidx.lifecycle.G_2 viewModel, int i) {
        this.kind = i;
        this.owner = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                String username = (String) obj;
                String password = (String) obj2;
                String googleIdToken = (String) obj3;
                AuthLoginViewModel authLoginViewModel = (AuthLoginViewModel) this.owner;
                R7.z_2 mutableStateFlow = authLoginViewModel.errorVisible;
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    ((Boolean) value).booleanValue();
                    if (mutableStateFlow.h(value, Boolean.FALSE)) {
                        break;
                    }
                }
                if (username == null) {
                    username = "";
                }
                // Fields are toggle, username, an always-empty third, password, token; e.g. (null,
                // "pw", null) gives (toggle, "", "", "pw", "").
                TwoFactorNavigationData twoFactorNavigationData = new TwoFactorNavigationData((Boolean) authLoginViewModel.toggleValue.getValue(), username, "", password == null ? "" : password, googleIdToken == null ? "" : googleIdToken);
                // The coroutine gets the view model and the data; null fills its last argument.
                CoroutineLauncher.launch(androidx.lifecycle.H_2.a(authLoginViewModel), null, new GoogleLoginSubmitCoroutine(authLoginViewModel, twoFactorNavigationData, null), 3);
                return Unit.INSTANCE;
            default:
                String username2 = (String) obj;
                String password2 = (String) obj2;
                String googleIdToken2 = (String) obj3;
                AuthRegisterViewModel authRegisterViewModel = (AuthRegisterViewModel) this.owner;
                R7.z_2 mutableStateFlow2 = authRegisterViewModel.errorVisible;
                while (true) {
                    Object value2 = mutableStateFlow2.getValue();
                    ((Boolean) value2).booleanValue();
                    if (mutableStateFlow2.h(value2, Boolean.FALSE)) {
                        break;
                    }
                }
                // Same null-to-empty mapping as login, but the first field is fixed to true
                // instead of reading a toggle.
                TwoFactorNavigationData twoFactorNavigationData2 = new TwoFactorNavigationData(true, username2 == null ? "" : username2, "", password2 == null ? "" : password2, googleIdToken2 == null ? "" : googleIdToken2);
                CoroutineLauncher.launch(androidx.lifecycle.H_2.a(authRegisterViewModel), null, new GoogleLoginStateCoroutine(authRegisterViewModel, twoFactorNavigationData2, null), 3);
                return Unit.INSTANCE;
        }
    }
}
