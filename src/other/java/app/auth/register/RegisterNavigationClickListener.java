/*
 * Click handler whose kind picks the action. Kind 0 asks the view model to navigate back, which is
 * how the loading observer wires the status icon. Any other value looks up the snackbar under
 * R.id.fail and calls k() on it.
 */
package app.auth.register;

import android.view.View;

import com.evlemex.R;
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

import utils.FragmentViewUtils;

public final class RegisterNavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final AuthRegisterFragment fragment;

    public RegisterNavigationClickListener(AuthRegisterFragment fragment, int currentIndex) {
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
                n0.m_2 findSnackbar = FragmentViewUtils.findSnackbar(R.id.fail, fragment);
                // If no snackbar is found, the click does nothing.
                if (findSnackbar != null) {
                    findSnackbar.k();
                    break;
                }
                break;
        }
    }
}
