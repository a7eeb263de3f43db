package app.auth.ui2;

import app.main.Utils;

import app.component.ComponentHolder;

import app.contextfix.FragmentContextFix;

import app.viewmodel.ViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.l_2;
import androidx.lifecycle.K_2;

import com.evlemex.feature_auth.presentation.intro.AuthIntroFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Fragment base that builds its component lazily and injects only once, from whichever attach
 * callback runs first.
 */
public abstract class HiltInjectableFragment extends l_2 implements ComponentHolder {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public boolean contextInjected;
    public volatile dagger.hilt.android.internal.managers.e_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injectionDone = false;

    public HiltInjectableFragment() {
        contextInjected = false;
    }

    public HiltInjectableFragment(final int n) {
        super(n);
        contextInjected = false;
    }

    @Override
    public final void K(final Activity activity) {
        O = true;
        final ViewComponentManager$FragmentContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper tied to one activity must not be reused with another, so re-attaching to a
        // different activity fails this check.
        Utils.checkState(contextWrapper == null || dagger.hilt.android.internal.managers.e_2.b(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        // injectionDone makes sure that running both attach paths injects only once.
        if (!this.injectionDone) {
            this.injectionDone = true;
            AuthIntroFragment_GeneratedInjector injector = (AuthIntroFragment_GeneratedInjector) this.generatedComponent();
            AuthIntroFragment fragment = (AuthIntroFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final void L(final Context context) {
        super.L(context);
        this.ensureContextWrapper();
        if (!this.injectionDone) {
            this.injectionDone = true;
            AuthIntroFragment_GeneratedInjector injector = (AuthIntroFragment_GeneratedInjector) this.generatedComponent();
            AuthIntroFragment fragment = (AuthIntroFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater R(final Bundle bundle) {
        final LayoutInflater layoutInflater = super.R(bundle);
        // The inflater's context is wrapped, so views inflated for this fragment resolve through
        // its wrapper.
        return layoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The manager is created once under componentLock. The field is volatile, so other threads
        // see the finished object.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.e_2(this);
                }
            }
        }
        return this.componentManager.f();
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = new ViewComponentManager$FragmentContextWrapper(super.y(), this);
            // The recorded result decides whether y may return the wrapper while the base context
            // is null.
            this.contextInjected = FragmentContextFix.isDisabled(super.y());
        }
    }

    @Override
    public final K_2.b_2 i() {
        // Wraps the default view model factory from the superclass.
        return ViewModelFactories.getFragmentFactory(this, super.i());
    }

    @Override
    public final Context y() {
        // Returns null before attach unless contextInjected is set. Otherwise it always returns
        // the wrapper, never the raw context.
        if (super.y() == null && !this.contextInjected) {
            return null;
        }
        this.ensureContextWrapper();
        return this.contextWrapper;
    }
}
