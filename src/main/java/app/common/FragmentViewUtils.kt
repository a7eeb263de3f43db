/*
 * Wraps navigation lookups so that a missing controller and a stale destination both come back as
 * null rather than an exception.
 */
package app.common

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

object FragmentViewUtils {
    /**
     * The fragment's NavController while [destinationId] is the current destination, else null,
     * so a late click on a screen being left navigates nowhere.
     */
    @JvmStatic
    fun findNavController(destinationId: Int, fragment: Fragment): NavController? {
        // findNavController throws when the fragment is not inside a navigation host; runCatching
        // turns that into null.
        val controller = runCatching { fragment.findNavController() }.getOrNull() ?: return null
        return controller.takeIf { it.currentDestination?.id == destinationId }
    }
}
