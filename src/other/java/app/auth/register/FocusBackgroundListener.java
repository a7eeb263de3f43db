/*
 * Swaps a view's background between two drawables as the view gains or loses focus.
 */
package app.auth.register;

import android.content.Context;
import android.view.View;

import com.evlemex.App;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public FocusBackgroundListener() {
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        Context context = App.context;
        // The drawable is resolved against App.Prefs.getContext(), not against the view's own
        // context.
        view.setBackground(F.a_2.c_2.b(App.Prefs.getContext(), z ? 2131165489 : 2131165490));
    }
}
