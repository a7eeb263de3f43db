/*
 * Runs one of seven actions chosen by kind, casting target to the type that action needs, so a
 * target that does not match its kind throws ClassCastException.
 */
package app.auth.login

import android.app.Dialog
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import app.auth.register.RegisterViewModel
import app.auth.register.ResultFlagCoroutine
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ui.FragmentViewUtils
import database.DatabaseFactory

public class CallbackDispatcher(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        // Sends false on loadingChannel, the same signal the password login's onResponse sends.
        0 -> { val vm = target as AuthLoginViewModel; vm.viewModelScope.launch { vm.loadingChannel.send(false) }; Unit }
        1 -> { FragmentViewUtils.findSnackbar(R.id.login, target as AuthRegisterFragment)?.show(R.id.auth_password_requisites, null); Unit }
        2 -> { val vm = target as RegisterViewModel; vm.viewModelScope.launch { ResultFlagCoroutine(vm) }; Unit }
        // If the referenced dialog is null, nothing is dismissed.
        3 -> { (target as Ref.ObjectRef<Dialog?>).element?.dismiss(); Unit }
        4 -> { (target as ComponentActivity).reportFullyDrawn(); null }
        // Returns the found view rather than Unit; any kind outside 0 to 5 falls through to the
        // database branch.
        5 -> (target as LanguagePickerFlexView).findViewById<View>(R.id.languagePickerFlexSpinner)
        else -> (target as DatabaseFactory).open(":memory:")
    }
}
