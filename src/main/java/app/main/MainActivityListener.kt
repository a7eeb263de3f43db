package app.main

import com.evlemex.activities.MainActivity

class MainActivityListener(val activity: MainActivity) : n0.m_2.b_2 {

    override fun a(source: n0.m_2, destination: n0.A_2) {
        // Each call adds one more callback, scoped to the activity's lifecycle.
        activity.onBackPressedDispatcher.addCallback(activity,
            BackPressCallback(activity, 0)
            )
    }
}
