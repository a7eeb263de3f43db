package app.auth.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.K_2;

import di.HiltContextCheck;
import app.main.Utils;

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Base fragment that creates its component manager once and injects the login fragment on first
 * attach.
 */
public abstract class BaseAuthFragment extends androidx.fragment.app.l_2 implements g6.b_2 {
    public ViewComponentManager$FragmentContextWrapper fragmentContextWrapper;
    public volatile dagger.hilt.android.internal.managers.e_2 componentManager;
    public boolean injected;
    public final Object componentLock;
    public boolean injectedFlag;

    public BaseAuthFragment() {
        this.injected = false;
        this.componentLock = new Object();
        this.injectedFlag = false;
    }

    public BaseAuthFragment(int i) {
        super(i);
        this.injected = false;
        this.componentLock = new Object();
        this.injectedFlag = false;
    }

    @Override
    public final void K(Activity activity) {
        this.O = true;
        ViewComponentManager$FragmentContextWrapper wrapper = this.fragmentContextWrapper;
        // Any earlier wrapper must belong to this same activity; reattaching to a different one
        // fails the check.
        Utils.checkState(wrapper == null || dagger.hilt.android.internal.managers.e_2.b(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        inject();
        // injectedFlag makes injection run only once across both attach paths. The cast throws
        // ClassCastException for any subclass other than AuthLoginFragment.
        if (!this.injectedFlag) {
            this.injectedFlag = true;
            ((LoginInjector) f()).inject((AuthLoginFragment) this);
        }
    }

    @Override
    public final void L(Context context) {
        super.L(context);
        inject();
        if (!this.injectedFlag) {
            this.injectedFlag = true;
            ((LoginInjector) f()).inject((AuthLoginFragment) this);
        }
    }

    @Override
    public final LayoutInflater R(Bundle bundle) {
        LayoutInflater inflater = super.R(bundle);
        // The inflater is cloned with the wrapper so views inflated from it receive the fragment's
        // wrapped context.
        return inflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(inflater, this));
    }

    @Override
    public final Object f() {
        // Double-checked locking: the volatile field together with the lock ensures only one
        // component manager is ever created.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.e_2(this);
                }
            }
        }
        return this.componentManager.f();
    }

    public final void inject() {
        if (this.fragmentContextWrapper == null) {
            // Created once; injected records whether the base context passes HiltContextCheck.
            this.fragmentContextWrapper = new ViewComponentManager$FragmentContextWrapper(super.y(), this);
            this.injected = HiltContextCheck.isHiltContext(super.y());
        }
    }

    @Override
    public final K_2.b_2 i() {
        return d6.a_2.a(this, super.i());
    }

    @Override
    public final Context y() {
        // Returns null only when there is no base context and the check never passed; otherwise it
        // returns the wrapper.
        if (super.y() == null && !this.injected) {
            return null;
        }
        inject();
        return this.fragmentContextWrapper;
    }
}
