/*
 * Contract the activity component is cast to when receiving a WebViewActivity.
 */
package app.main;

import com.evlemex.activities.WebViewActivity;

public interface WebViewActionHandler {

    void onActivity(WebViewActivity activity);
}
