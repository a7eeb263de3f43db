package app.main

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import android.os.Bundle
import com.evlemex.activities.MainActivity

class MainActivityListener(val activity: MainActivity) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(source: NavController, destination: NavDestination, arguments: Bundle?) {
        // Each call adds one more callback, scoped to the activity's lifecycle.
        activity.onBackPressedDispatcher.addCallback(activity,
            BackPressCallback(activity, 0)
            )
    }
}
