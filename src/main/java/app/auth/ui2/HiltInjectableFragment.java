/*
 * Base fragment that gives its subclass a Hilt context wrapper and field injection: on the first
 * attach it builds the wrapper around the base context and injects the instance, cast to
 * AuthIntroFragment, through the component returned by generatedComponent. getContext and
 * onGetLayoutInflater then hand out that wrapper, so lookups and inflated views go through it, and
 * the default view model factory comes from App's component. The wrapper and the injectionDone
 * flag persist for the fragment's life, so injection runs once even if onAttach is called again.
 */
package app.auth.ui2;

import app.component.ComponentHolder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.evlemex.App;
import com.evlemex.feature_auth.presentation.intro.AuthIntroFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltInjectableFragment extends Fragment implements ComponentHolder {
    public ContextWrapper contextWrapper;
    public boolean contextInjected;
    public volatile Object componentManager;
    public final Object componentLock = new Object();
    public boolean injectionDone = false;

    public HiltInjectableFragment() {
        contextInjected = false;
    }

    public HiltInjectableFragment(final int contentLayoutId) {
        super(contentLayoutId);
        contextInjected = false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        final ContextWrapper contextWrapper = this.contextWrapper;
        // The wrapper keeps the first context, so reattaching to a different activity is rejected;
        // reattaching to the same activity passes.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        this.ensureContextWrapper();
        // injectionDone makes injection run once, whichever onAttach overload arrives first; the
        // instance must be an AuthIntroFragment or the cast fails.
        if (!this.injectionDone) {
            this.injectionDone = true;
            AuthIntroFragment_GeneratedInjector injector = (AuthIntroFragment_GeneratedInjector) this.generatedComponent();
            AuthIntroFragment fragment = (AuthIntroFragment) this;
            injector.injectAuthIntroFragment(fragment);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        if (!this.injectionDone) {
            this.injectionDone = true;
            AuthIntroFragment_GeneratedInjector injector = (AuthIntroFragment_GeneratedInjector) this.generatedComponent();
            AuthIntroFragment fragment = (AuthIntroFragment) this;
            injector.injectAuthIntroFragment(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle bundle) {
        final LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned around a wrapper so the views it inflates get the fragment's Hilt
        // context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The component is looked up once under componentLock. The field is volatile, so other
        // threads see the finished object.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = App.getComponent();
                }
            }
        }
        return this.componentManager;
    }

    public final void ensureContextWrapper() {
        // Created only once; later calls keep the first wrapper even if the base context changes.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInjected = false;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The app's own view model factory.
        return App.getComponent().getViewModelFactory();
    }

    @Override
    public Context getContext() {
        // Before attachment the base context is null, so null is returned and no wrapper is built
        // around it.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        this.ensureContextWrapper();
        return this.contextWrapper;
    }
}
