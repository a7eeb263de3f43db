package app.main;

import com.evlemex.activities.WebViewActivity;

public final class WebViewInjectCallback implements d.b_2 {
    public final HiltWebViewBaseActivity activity;

    public WebViewInjectCallback(HiltWebViewBaseActivity hiltWebViewBaseActivity) {
        this.activity = hiltWebViewBaseActivity;
    }

    @Override
    public final void a() {
        HiltWebViewBaseActivity hiltWebViewBaseActivity = this.activity;
        // The injected flag makes injection run at most once, even if this callback fires again.
        if (hiltWebViewBaseActivity.injected) {
            return;
        }
        hiltWebViewBaseActivity.injected = true;
        ((WebViewActionHandler) hiltWebViewBaseActivity.f()).onActivity((WebViewActivity) hiltWebViewBaseActivity);
    }
}
