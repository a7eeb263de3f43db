/*
 * Shows a bottom sheet that offers an app update and takes the user through permission, download
 * and install. The update passed in is copied into the view model's state and saved state. The
 * sheet then observes the view model's flows, switching between the update, download and
 * permission panels and handing a ready APK url to the installer. Without the install permission,
 * the permission panel's settings button opens system settings and sets pendingInstall, so
 * onResume retries the install on return.
 */
package app.update.dialog

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import com.evlemex.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import nornelix.observeFragmentFlow

import updateinfo.UpdateInfo
import databinding.UpdateDialogBinding
import permission.InstallPermissionChecker
import installer.ApkInstaller
import updatestate.UpdateState

/**
 * The default null lets the sheet be built with no arguments; onCreateView then leaves the view
 * model's state unchanged.
 */
class AppUpdateBottomSheet(private val updateInfo: UpdateInfo? = null) : InjectableBottomSheet() {
    @JvmField
    var binding: UpdateDialogBinding? = null
    val viewModel by viewModels<AppUpdateViewModel>()

    /**
     * True only from launching the unknown-sources settings until the next tryInstall clears it.
     */
    @JvmField
    var pendingInstall = false

    /**
     * A null panel is skipped. Only GONE changes to VISIBLE and VISIBLE to GONE, so an INVISIBLE
     * panel keeps its state.
     */
    private fun showOnly(view: View) {
        val panels = listOf(
            binding?.updatePanel,
            binding?.downloadPanel,
            binding?.permissionPanel
        )

        panels.forEach {
            if(it == null)
                return@forEach
            if(it.id == view.id){
                if (  it.visibility == View.GONE)
                    it.visibility = View.VISIBLE
            } else if ( it.visibility == View.VISIBLE)
                it.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UpdateDialogBinding.inflate(inflater, container, false)

        // Hand the update passed to the sheet over to the view model and keep it across recreation
        updateInfo?.also {
            val updateState = UpdateState(
                title = it.title,
                description = it.description,
                versionCode = it.versionCode,
                downloadUrl = it.downloadUrl
            )
            viewModel.mutableStateFlow.value = updateState
            viewModel.savedStateHandle["updateInfo"] = updateState
        }
        return binding!!.root
    }


    override fun onResume() {
        super.onResume()
        if(pendingInstall) {
            tryInstall()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeFragmentFlow(this, viewModel.stateFlow, UpdateStatusObserver(this, null))

        // A non-null url means an APK is ready: install it if allowed, otherwise show the
        // permission panel.
        observeFragmentFlow(this, viewModel.url) { url ->
            if (url == null) return@observeFragmentFlow
            runCatching {
                if (!InstallPermissionChecker.hasPermit(requireActivity())) {
                    binding?.let { showOnly(it.permissionPanel) }
                } else {
                    ApkInstaller.install(url.toUri(), requireActivity())
                    removeSheet()
                }
                // Reset after either branch so the same url is not handled again on the next
                // collection.
                viewModel.mutableUrl.value = null
            }
        }

        observeFragmentFlow(this, viewModel.progressFlow, ProgressObserver(this, null))
        observeFragmentFlow(this, viewModel.installFlow, InstallRequestObserver(this, null))
        observeFragmentFlow(this, viewModel.resultFlow, ResultToastObserver(this, null))

        // Same effect as dismissSheet.
        binding?.dismissButton?.setOnClickListener {
            viewModel.repository.postponeUpdate()
            dismiss()
        }
        binding?.updateButton?.setOnClickListener {
            checkInstallAllowed()
        }
        binding?.installButton?.setOnClickListener {
            tryInstall()
        }
        binding?.urlInstallButton?.setOnClickListener {
            startInstallerByUrl()
        }
        binding?.settingsButton?.setOnClickListener {
            launchUnknownSourcesSettings()
        }
    }

    override fun getTheme() = R.style.BottomSheetTheme


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on the base sheet class creating a BottomSheetDialog.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        val behavior = bottomSheetDialog.behavior
        // Opens fully expanded instead of peeking.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = true

        return bottomSheetDialog
    }

    /**
     * Checks the permission before downloading, so the user is asked for it before any download
     * starts.
     */
    fun checkInstallAllowed() {
        runCatching {
            if (!InstallPermissionChecker.hasPermit(requireContext())) {
                // The permission panel's settings button asks for the permission.
                binding?.let { showOnly(it.permissionPanel) }
            } else {
                viewModel.getApk()
            }
        }
    }

    @JvmName("tryInstall")
    fun tryInstall() = runCatching {
        if (InstallPermissionChecker.hasPermit(requireActivity())) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                GetApkCoroutine(viewModel).run()
            }
            installRequested = true
        }
        viewModel.savedStateHandle[KEY_RECREATE_APP] = false
        pendingInstall = false
    }

    /**
     * pendingInstall is set before leaving for settings, so onResume runs tryInstall when the user
     * comes back.
     */
    fun launchUnknownSourcesSettings() {
        pendingInstall = true
        InstallPermissionChecker.launchSettings(requireContext(),Uri.fromParts("package", context?.packageName, null))
        viewModel.savedStateHandle[KEY_RECREATE_APP] = true
    }

    @JvmName("removeSheet")
    fun removeSheet() = runCatching {
        val transaction = activity?.supportFragmentManager
            ?.beginTransaction()
        transaction?.remove(this)
        transaction?.commitAllowingStateLoss()
    }

    /** "Later": the update is postponed and the sheet closes. */
    fun dismissSheet() {
        viewModel.repository.postponeUpdate()
        dismiss()
    }

    fun startInstallerByUrl() {
        viewModel.tryInstallByRecreateAppTask()
    }
    companion object {
        const val TAG = "AppUpdateBottomSheet"
        const val KEY_RECREATE_APP = "tryInstallByRecreateAppTask"
        @JvmField
        val BOTTOM_SHEET_TAG = AppUpdateBottomSheet::class.java.name + "BottomSheet"
        /**
         * Kept on the companion, so it is shared by every sheet instance and outlives any one of
         * them.
         */
        @JvmField
        var installRequested = false

        /** Shows [view]'s panel of the sheet and hides the others. */
        @JvmStatic
        fun showPanel(sheet: AppUpdateBottomSheet, view: View) = sheet.showOnly(view)
    }
}
