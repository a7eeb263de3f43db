/*
 * Base fragment that injects the register screen through a lazily built component. Attaching
 * through K or L first wraps the base context once in inject(). It then casts the component from
 * f() to RegisterFragmentInjector and injects the fragment a single time. f() creates the
 * component manager under componentLock with a double-checked read. y() and R() hand out the
 * wrapper, so callers and inflated views see the wrapped context.
 */
package app.auth.register;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.K_2;

import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import dagger.hilt.android.internal.managers.e_2;

public abstract class HiltRegisterFragment extends androidx.fragment.app.l_2 implements g6.b_2 {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    /**
     * Volatile so that the unlocked null check in f() sees a fully constructed manager published
     * by another thread.
     */
    public volatile e_2 componentManager;

    public HiltRegisterFragment() {
    }

    public HiltRegisterFragment(int i) {
        super(i);
    }
    /**
     * Captured by inject(), so that y() can still return the wrapper after the base context
     * becomes null.
     */
    public boolean contextReady = false;

    public final Object componentLock = new Object();

    /**
     * Makes injectInto run at most once, whichever of K or L calls it first.
     */
    public boolean injectionDone = false;


    @Override
    public final void K(Activity activity) {
        O = true;
        ViewComponentManager$FragmentContextWrapper contextWrapper = this.contextWrapper;
        // Fails with the shown message if the fragment is attached to a different activity after
        // its wrapper was built.
        D4.p_2.d(contextWrapper == null || e_2.b(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        inject();
        if (!this.injectionDone) {
            this.injectionDone = true;
            ((RegisterFragmentInjector) f()).injectInto((AuthRegisterFragment) this);
        }
    }

    @Override
    public final void L(Context context) {
        super.L(context);
        inject();
        if (!this.injectionDone) {
            this.injectionDone = true;
            ((RegisterFragmentInjector) f()).injectInto((AuthRegisterFragment) this);
        }
    }

    @Override
    public final LayoutInflater R(Bundle bundle) {
        LayoutInflater r = super.R(bundle);
        return r.cloneInContext(new ViewComponentManager$FragmentContextWrapper(r, this));
    }

    @Override
    public final Object f() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                try {
                    // This second check under the lock stops two threads from both creating a
                    // manager.
                    if (this.componentManager == null) {
                        this.componentManager = new e_2(this);
                    }
                } finally {
                }
            }
        }
        return this.componentManager.f();
    }

    public final void inject() {
        if (this.contextWrapper == null) {
            Context y = super.y();
            this.contextWrapper = new ViewComponentManager$FragmentContextWrapper(y, this);
            this.contextReady = b6.a_2.a(super.y());
        }
    }

    @Override
    public final K_2.b_2 i() {
        return d6.a_2.a(this, super.i());
    }

    @Override
    public final Context y() {
        // Null is returned only when there is no base context and contextReady was never set.
        if (super.y() == null && !this.contextReady) {
            return null;
        }
        inject();
        return this.contextWrapper;
    }
}
