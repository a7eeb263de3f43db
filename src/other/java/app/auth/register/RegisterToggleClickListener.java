/*
 * Click handler: kind 0 navigates back, and any other kind inverts the view model's visibility
 * flag.
 */
package app.auth.register;

import android.view.View;

import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

public final class RegisterToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final AuthRegisterFragment fragment;

    public RegisterToggleClickListener(AuthRegisterFragment fragment, int currentIndex) {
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
                R7.z_2 mutableStateFlow = fragment.getViewModel().visibility;
                // Retry until the flag has been flipped atomically
                while (true) {
                    Object value = mutableStateFlow.getValue();
                    // Negates the value just read, so true becomes false; if h returns false, the
                    // loop re-reads and tries again. A null flag throws NullPointerException on
                    // unboxing.
                    if (mutableStateFlow.h(value, Boolean.valueOf(!((Boolean) value).booleanValue()))) {
                        break;
                    }
                }
                break;
        }
    }
}
