/*
 * Base activity that lazily fetches the app-wide component and ties both injection and view-model
 * creation to it. The constructor registers a callback that hands the activity to the component
 * once its context is available, and the default view-model factory comes from the same component.
 */
package app.main;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evlemex.App;
import com.evlemex.AppComponent;

public abstract class HiltWebViewBaseActivity extends AppCompatActivity {
    public volatile AppComponent activityComponent;
    public final Object LOCK = new Object();
    public boolean injected = false;

    public HiltWebViewBaseActivity() {
        addOnContextAvailableListener(new WebViewInjectCallback(this));
    }

    public final AppComponent getActivityComponent() {
        // Double-checked locking on the volatile field: App.getComponent() runs under LOCK only
        // while the field is still null, and the second check stops a waiting thread from fetching
        // it again.
        if (this.activityComponent == null) {
            synchronized (this.LOCK) {
                if (this.activityComponent == null) {
                    this.activityComponent = App.getComponent();
                }
            }
        }
        return this.activityComponent;
    }

    public final Object generatedComponent() {
        return getActivityComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The app's own factory builds each view model with its dependencies.
        return getActivityComponent().getViewModelFactory();
    }
}
