/*
 * Acts as a three-argument callback that submits email, mobile and captcha strings from a form,
 * with the integer id choosing the target. Id 0 casts the stored view model to AuthLoginState; any
 * other id casts it to RegisterViewModel. Both branches reset the target's flagState to false,
 * replace null inputs with empty strings, pack them into a TwoFactorNavigationData and launch a
 * coroutine in the target's view-model scope.
 */
package app.auth.login;

import app.auth.register.FacebookLoginStateCoroutine;
import register.RegisterViewModel;
import app.auth.twofactor.TwoFactorNavigationData;
import functions.ThreeArgFunction;
import coroutines.CoroutineLauncher;
import flow.StateCell;

import androidx.lifecycle.ViewModel;
import kotlin.Unit;

public final class FormSubmitHandler implements ThreeArgFunction {
    public final int id;
    /**
     * Held as the common ViewModel type; invoke casts it, so the id must match the concrete class
     * or a ClassCastException follows.
     */
    public final ViewModel target;

    public FormSubmitHandler(ViewModel viewModel, int i) {
        this.id = i;
        this.target = viewModel;
    }

    @Override // functions.ThreeArgFunction
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.id) {
            case 0:
                String safeEmail = (String) obj;
                String safeMobile = (String) obj2;
                String safeCaptcha = (String) obj3;
                AuthLoginState authLoginState = (AuthLoginState) this.target;
                StateCell mutableStateFlow = authLoginState.flagState;
                // Reset the flag to false, retrying until the compare-and-set succeeds
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    ((Boolean) value).getClass();
                    if (mutableStateFlow.compareAndSet(value, Boolean.FALSE)) {
                        break;
                    }
                }
                // Null inputs become empty strings so TwoFactorNavigationData never receives null
                // for email, mobile or captcha.
                if (safeEmail == null) {
                    safeEmail = "";
                }
                // The login branch takes the first constructor flag from checkedState at submit
                // time, after the flag reset.
                Boolean checked = (Boolean) authLoginState.checkedState.getValue();
                if (safeMobile == null) {
                    safeMobile = "";
                }
                if (safeCaptcha == null) {
                    safeCaptcha = "";
                }
                // Arguments are ordered checked, email, an always-empty third string, mobile,
                // captcha.
                CoroutineLauncher.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(authLoginState), null, new FacebookFailureTask(authLoginState, new TwoFactorNavigationData(checked, safeEmail, "", safeMobile, safeCaptcha), null), 3);
                return Unit.INSTANCE;
            default:
                String email = (String) obj;
                String mobile = (String) obj2;
                String captcha = (String) obj3;
                RegisterViewModel registerViewModel = (RegisterViewModel) this.target;
                StateCell mutableStateFlow2 = registerViewModel.flagState;
                // Same retrying compare-and-set reset as the login branch, applied to the register
                // model's flagState.
                while (true) {
                    Object value2 = mutableStateFlow2.getValue();
                    ((Boolean) value2).getClass();
                    if (mutableStateFlow2.compareAndSet(value2, Boolean.FALSE)) {
                        break;
                    }
                }
                if (email == null) {
                    email = "";
                }
                if (mobile == null) {
                    mobile = "";
                }
                if (captcha == null) {
                    captcha = "";
                }
                // Unlike the login branch, the first flag here is the constant true rather than a
                // stored state.
                CoroutineLauncher.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(registerViewModel), null, new FacebookLoginStateCoroutine(registerViewModel, new TwoFactorNavigationData(true, email, "", mobile, captcha), null), 3);
                return Unit.INSTANCE;
        }
    }
}
