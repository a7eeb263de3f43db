/*
 * Passes a HiltWebViewBaseActivity to its component's onActivity once the activity's context
 * becomes available.
 */
package app.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evlemex.activities.WebViewActivity;

public final class WebViewInjectCallback implements OnContextAvailableListener {
    public final HiltWebViewBaseActivity activity;

    public WebViewInjectCallback(HiltWebViewBaseActivity hiltWebViewBaseActivity) {
        this.activity = hiltWebViewBaseActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        HiltWebViewBaseActivity hiltWebViewBaseActivity = this.activity;
        if (hiltWebViewBaseActivity.injected) {
            return;
        }
        // Setting the flag first makes later callbacks return early; the component must implement
        // WebViewActionHandler and the activity must be a WebViewActivity, or the casts throw.
        hiltWebViewBaseActivity.injected = true;
        ((WebViewActionHandler) hiltWebViewBaseActivity.generatedComponent()).onActivity((WebViewActivity) hiltWebViewBaseActivity);
    }
}
