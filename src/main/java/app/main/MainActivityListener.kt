package app.main

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import android.os.Bundle
import com.evlemex.activities.MainActivity

class MainActivityListener(val activity: MainActivity) : NavController.OnDestinationChangedListener {
    private var callback: BackPressCallback? = null

    override fun onDestinationChanged(source: NavController, destination: NavDestination, arguments: Bundle?) {
        // Each call replaces the previous callback with a new one on top, scoped to the activity's
        // lifecycle.
        callback?.remove()
        activity.onBackPressedDispatcher.addCallback(activity,
            BackPressCallback(activity, 0).also { callback = it }
            )
    }
}
