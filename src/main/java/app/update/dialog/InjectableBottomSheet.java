/*
 * A bottom-sheet dialog base that gets its app-wide component lazily and wraps its context for
 * that component. Both onAttach overloads create the context wrapper first and then run a one-time
 * injection step, guarded by a flag because either overload may be called. getContext and
 * onGetLayoutInflater hand out the wrapped context, so callers and inflated views see it instead
 * of the raw one. View models are built by the app component's factory.
 */
package app.update.dialog;

import app.component.ComponentHolder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.evlemex.App;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class InjectableBottomSheet extends BottomSheetDialogFragment implements ComponentHolder {
    /**
     * Volatile so the unlocked first check in generatedComponent sees a value fully published by
     * another thread.
     */
    public volatile Object componentManager;
    public ContextWrapper contextWrapper;
    /**
     * While false, getContext returns null whenever the base fragment context is null, instead of
     * building a wrapper over a null context.
     */
    public boolean contextChecked = false;
    public final Object componentLock = new Object();
    /**
     * Set on the first attach, so a second onAttach call does not repeat the injection step.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = App.getComponent();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // A retained fragment reattached to a different activity would keep a wrapper around the
        // old one, so that case is rejected.
        if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            // The casts throw ClassCastException if the component is not an
            // AppUpdateBottomSheetInjector or this subclass is not an AppUpdateBottomSheet.
            AppUpdateBottomSheetInjector injector = (AppUpdateBottomSheetInjector) generatedComponent();
            AppUpdateBottomSheet appUpdateBottomSheet = (AppUpdateBottomSheet) this;
            injector.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            AppUpdateBottomSheetInjector injector = (AppUpdateBottomSheetInjector) generatedComponent();
            AppUpdateBottomSheet appUpdateBottomSheet = (AppUpdateBottomSheet) this;
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater gives every inflated view the wrapped context, so views can reach
        // the same component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        // The wrapper is built only once; later calls keep it even if the base context changes.
        if (this.contextWrapper == null) {
            // Calls super so that it does not recurse into the overridden getContext.
            Context context = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            this.contextChecked = false;
        }
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.contextChecked) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The app's own view model factory.
        return App.getComponent().getViewModelFactory();
    }
}
