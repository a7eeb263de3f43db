/*
 * Contract the activity component is cast to when injecting a MainActivity.
 */
package app.main;

import com.evlemex.activities.MainActivity;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
