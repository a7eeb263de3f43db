package app.main;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import di.WebViewHelper;

/**
 * Base for WebViewActivity that builds its component lazily and injects it once through
 * WebViewInjectCallback.
 */
public abstract class HiltWebViewBaseActivity extends g.f_2 implements g6.b_2 {
    public volatile dagger.hilt.android.internal.managers.a_2 activityComponent;
    public dagger.hilt.android.internal.managers.f_2 componentManager;
    public final Object LOCK = new Object();
    public boolean injected = false;

    public HiltWebViewBaseActivity() {
        v(new WebViewInjectCallback((HiltWebViewBaseActivity) this));
    }

    /**
     * The volatile field lets readers skip the lock once it is set; the second check under LOCK
     * keeps two threads from each creating a component.
     */
    public final dagger.hilt.android.internal.managers.a_2 getActivityComponent() {
        if (this.activityComponent == null) {
            synchronized (this.LOCK) {
                if (this.activityComponent == null) {
                    this.activityComponent = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        return this.activityComponent;
    }

    @Override
    public final Object f() {
        return getActivityComponent().f();
    }

    @Override
    public final androidx.lifecycle.K_2.b_2 i() {
        // Wraps the default factory with the injected keys and WebViewHelper; getClass() throws if
        // the default is null.
        androidx.lifecycle.K_2.b_2 webViewHiltViewModelFactory = super.i();
        d6.a_2.c_2 injectedViewModelFactoryComponent = ((d6.a_2.a_3) i3.b_2.g(d6.a_2.a_3.class, this)).a();
        webViewHiltViewModelFactory.getClass();
        WebViewHelper webViewHelper = injectedViewModelFactoryComponent.b;
        h6.b_2 keys = injectedViewModelFactoryComponent.a;
        return new d6.b_2(keys, webViewHiltViewModelFactory, webViewHelper);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        dagger.hilt.android.internal.managers.c_2 retainedComponentManager = getActivityComponent().d;
        ComponentActivity componentActivity = retainedComponentManager.a;
        ComponentActivity componentActivity2 = retainedComponentManager.b;
        dagger.hilt.android.internal.managers.f_2 fragmentContextWrapper = new androidx.lifecycle.K_2(componentActivity,
                new dagger.hilt.android.internal.managers.b_2(componentActivity2))
                .a(dagger.hilt.android.internal.managers.c_2.b_2.class).e;
        this.componentManager = fragmentContextWrapper;
        // Extras are stored only while the retained wrapper holds none; onDestroy clears them so
        // the next onCreate stores fresh ones.
        if (fragmentContextWrapper.a == null) {
            j0.c_2 extras = j();
            Utils.checkState(fragmentContextWrapper.b, "setExtras should only be called for an Activity that extends ComponentActivity", new Object[0]);
            fragmentContextWrapper.a = extras;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dagger.hilt.android.internal.managers.f_2 contextWrapper = this.componentManager;
        if (contextWrapper != null) {
            // Drops the extras so the retained wrapper keeps no reference from this activity.
            contextWrapper.a = null;
        }
    }
}
