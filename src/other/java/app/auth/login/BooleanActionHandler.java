/*
 * Acts as a one-argument callback for a login view model, with the integer id given at
 * construction choosing the behaviour. Id 0 takes a Boolean and launches a coroutine carrying it
 * in the model's view-model scope. Any other id takes a LoginError, first forces the model's
 * flagState to false, then launches a different coroutine carrying that error.
 */
package app.auth.login;

import coroutines.CoroutineLauncher;
import flow.StateCell;
import signin.LoginError;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BooleanActionHandler implements Function1 {
    /**
     * Only 0 is matched explicitly; every other value falls into the default branch.
     */
    public final int id;
    public final AuthLoginState model;

    public BooleanActionHandler(AuthLoginState authLoginState, int i) {
        this.id = i;
        this.model = authLoginState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                AuthLoginState loginState = this.model;
                Boolean hasEmailError = (Boolean) obj;
                CoroutineLauncher.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(loginState), null, new FacebookSuccessTask(loginState, hasEmailError, null), 3);
                return Unit.INSTANCE;
            default:
                AuthLoginState viewModel = this.model;
                LoginError token = (LoginError) obj;
                StateCell mutableStateFlow = viewModel.flagState;
                // Reset the flag to false, retrying until the compare-and-set succeeds
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    ((Boolean) value).getClass();
                    // compareAndSet fails when another writer changed the value after getValue, so
                    // the loop reads again until its own write lands.
                    if (mutableStateFlow.compareAndSet(value, Boolean.FALSE)) {
                        break;
                    }
                }
                CoroutineLauncher.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), null, new GoogleLoginHandleResultCoroutine(viewModel, token, null), 3);
                return Unit.INSTANCE;
        }
    }
}
