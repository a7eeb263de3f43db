package app.auth.login;

import com.evlemex.R;
import android.view.View;

import androidx.navigation.NavController;

import app.common.FragmentViewUtils;
import kotlinx.coroutines.flow.MutableStateFlow;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

/**
 * Kind 0 goes back from the login screen; any other kind flips toggleState.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final AuthLoginFragment fragment;

    public LoginClickListener(AuthLoginFragment authLoginFragment, int kind) {
        this.kind = kind;
        this.fragment = authLoginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                NavController navController = FragmentViewUtils.findNavController(R.id.authLoginFragment, this.fragment);
                if (navController != null) {
                    navController.popBackStack();
                    return;
                }
                return;
            default:
                MutableStateFlow<Boolean> mutableStateFlow = this.fragment.getViewModel().getToggleState();
                // Retries until compareAndSet accepts the negation of the value just read, so one tap flips
                // the state exactly once.
                while (true) {
                    Boolean value = mutableStateFlow.getValue();
                    if (mutableStateFlow.compareAndSet(value, Boolean.valueOf(!value.booleanValue()))) {
                        return;
                    }
                }
        }
    }
}
