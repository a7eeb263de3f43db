package app.main

import android.view.View
import androidx.lifecycle.viewModelScope
import app.update.dialog.AppUpdateBottomSheet
import app.update.dialog.GetApkCoroutine
import com.evlemex.App
import com.evlemex.R
import com.evlemex.activities.WebViewActivity
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.SocialLoginBox
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment
import com.evlemex.feature_auth.presentation.recoveryStepOne.AuthPasswordRecoveryStepOneFragment
import coroutines.AuthDispatchers
import coroutines.CoroutineLauncher
import host.FragmentHost
import input.InputFieldView
import navigation.FragmentViewUtils

/**
 * The target must be the type that the mode casts it to, or onClick throws ClassCastException.
 * Every mode above 6 takes the update sheet branch.
 */
class ClickHandler(obj: Any?, i: Int) : View.OnClickListener {
    @JvmField
    val mode: Int
    @JvmField
    val target: Any?

    init {
        this.mode = i
        this.target = obj
    }

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                val activity = this.target as WebViewActivity
                // 8 is View.GONE, so the overlay also stops taking layout space.
                activity.clNetworkErrorOverlay.visibility = 8
                activity.resetLoadingState()
                if (activity.nativeLauncherEnabled) {
                    activity.openNativeLauncher()
                } else {
                    val context = App.appContext
                    // The stored login flag chooses the cabinet over the login page. It defaults
                    // to false, so a missing flag shows the login page.
                    if (App.Prefs.sharedPreferences().getBoolean("user_login", false)) {
                        activity.loadCabinet(false, false)
                    } else {
                        activity.loadLoginPage()
                    }
                }
            }
            1 -> {
                val viewModel = (this.target as AuthLoginFragment).getViewModel()
                // Atomically flips the boolean state
                do {
                    // The value is re-read on every retry, because compareAndSet fails if another
                    // writer changed it since the read. A null value makes the Boolean cast throw.
                    val state = viewModel.passwordVisibility
                    val value = state.value
                } while (!state.compareAndSet(value, !(value as Boolean)))
            }
            2 -> {
                // Nothing happens when no view with that id is found.
                FragmentViewUtils.find(R.id.actionSnackbar, this.target as AuthPasswordRecoveryStepOneFragment)
                    ?.perform()
            }
            3 -> {
                val inputFieldView = this.target as InputFieldView
                val editText = inputFieldView.editText
                if (editText != null) {
                    val text = editText.text
                    if (text != null) {
                        text.clear()
                    }
                    // This runs even when the text is null, but not when the field has no
                    // EditText.
                    inputFieldView.onTextCleared()
                }
            }
            4 -> {
                val fragmentHost: FragmentHost = this.target as FragmentHost
                fragmentHost.onCloseClicked()
            }
            5 -> {
                LanguagePickerFlexView.onToggleClick(this.target as LanguagePickerFlexView)
            }
            6 -> {
                val socialLoginBox = this.target as SocialLoginBox
                val controller = socialLoginBox.clickListener
                if (controller != null) {
                    controller.onSocialLogin()
                }
            }
            else -> {
                val tag = AppUpdateBottomSheet.TAG
                val appUpdateBottomSheet = this.target as AppUpdateBottomSheet
                val viewModel2 = appUpdateBottomSheet.getViewModel()
                CoroutineLauncher.launch(
                    viewModel2.viewModelScope,
                    AuthDispatchers.io,
                    GetApkCoroutine(viewModel2, null),
                    2
                )
            }
        }
    }
}
