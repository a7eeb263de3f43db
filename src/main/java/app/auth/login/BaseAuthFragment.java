/*
 * Links the auth fragments to the app's dependency graph through Hilt's FragmentComponentManager.
 * Either onAttach overload first wraps the attach context once, then, guarded by injectedFlag,
 * casts the lazily fetched component to LoginInjector or RegisterFragmentInjector and injects the
 * login or register fragment. getContext and onGetLayoutInflater hand out that wrapper in place of
 * the raw context, so inflated views see it too. The component comes from App.getComponent() on
 * first use and is then held in componentManager.
 */
package app.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.component.ComponentHolder;

import com.evlemex.App;
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class BaseAuthFragment extends Fragment implements ComponentHolder {
    /**
     * Built by inject() around the attach context; once non-null it is never rebuilt, and its
     * value is what getContext returns.
     */
    public ContextWrapper fragmentContextWrapper;
    /**
     * Filled lazily by componentManager(); volatile so a thread that skips the lock still sees the
     * assigned component.
     */
    public volatile Object componentManager;
    public boolean injected;
    public final Object componentLock;
    public boolean injectedFlag;

    public BaseAuthFragment() {
        this.injected = false;
        this.componentLock = new Object();
        this.injectedFlag = false;
    }

    public BaseAuthFragment(int contentLayoutId) {
        super(contentLayoutId);
        this.injected = false;
        this.componentLock = new Object();
        this.injectedFlag = false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.fragmentContextWrapper;
        // On a repeated attach, findActivity unwraps the stored wrapper and compares its activity
        // with the new one; a mismatch throws, because the existing wrapper would point at the old
        // activity.
        if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        // Wraps before injecting; a repeated attach finds the wrapper already set and does nothing
        // here.
        inject();
        // injectedFlag makes injection run only once across both attach paths. Only the login
        // and register fragments have fields to inject.
        if (!this.injectedFlag) {
            this.injectedFlag = true;
            if (this instanceof AuthLoginFragment) ((LoginInjector) componentManager()).inject((AuthLoginFragment) this);
            if (this instanceof AuthRegisterFragment) ((app.auth.register.RegisterFragmentInjector) componentManager()).injectInto((AuthRegisterFragment) this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same order as the Activity overload but without the activity-match check.
        inject();
        if (!this.injectedFlag) {
            this.injectedFlag = true;
            if (this instanceof AuthLoginFragment) ((LoginInjector) componentManager()).inject((AuthLoginFragment) this);
            if (this instanceof AuthRegisterFragment) ((app.auth.register.RegisterFragmentInjector) componentManager()).injectInto((AuthRegisterFragment) this);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater onto a Hilt context wrapper so views inflated by this fragment get
        // the fragment-bound context instead of the activity's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Returns the same lazily fetched instance that componentManager() caches.
        return componentManager();
    }

    public final Object componentManager() {
        // Double-checked locking: the volatile field together with the lock ensures the component
        // is looked up only once.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = App.getComponent();
                }
            }
        }
        return this.componentManager;
    }

    public final void inject() {
        // Only the first call builds the wrapper, from the raw context of super.getContext().
        if (this.fragmentContextWrapper == null) {
            // Created once.
            this.fragmentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.injected = false;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Fetches App.getComponent() directly on each call rather than through componentManager().
        return App.getComponent().getViewModelFactory();
    }

    @Override
    public Context getContext() {
        // Before attach the base context is null, and with injected false null is returned instead
        // of wrapping a null context.
        if (super.getContext() == null && !this.injected) {
            return null;
        }
        // Otherwise builds the wrapper if still missing and returns it instead of the raw context.
        inject();
        return this.fragmentContextWrapper;
    }
}
