/*
 * Injects a HiltMainBaseActivity's dependencies when its context becomes available, using the
 * component returned by generatedComponent.
 */
package app.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evlemex.activities.MainActivity;

public final class MainActivityInjectCallback implements OnContextAvailableListener {
    public final HiltMainBaseActivity activity;

    public MainActivityInjectCallback(HiltMainBaseActivity hiltMainBaseActivity) {
        this.activity = hiltMainBaseActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        HiltMainBaseActivity hiltMainBaseActivity = this.activity;
        if (hiltMainBaseActivity.injected) {
            return;
        }
        // The flag is set before injecting so a repeated callback returns early; the casts require
        // the component to implement MainActivityInjector and the activity to be a MainActivity.
        hiltMainBaseActivity.injected = true;
        ((MainActivityInjector) hiltMainBaseActivity.generatedComponent()).injectMainActivity((MainActivity) hiltMainBaseActivity);
    }
}
