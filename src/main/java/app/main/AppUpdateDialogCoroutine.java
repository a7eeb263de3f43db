/*
 * Shows the app-update bottom sheet on a WebViewActivity as a Kotlin suspend lambda. invoke builds
 * a fresh copy through create, which keeps the activity and stores the incoming value, then runs
 * invokeSuspend on that copy at once. invokeSuspend shows the sheet only when no fragment with the
 * shared tag is attached and no install request is pending.
 */
package app.main;

import com.evlemex.activities.WebViewActivity;

import app.update.dialog.AppUpdateBottomSheet;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import updateinfo.UpdateInfo;

@DebugMetadata(c = "com.evlemex.activities.WebViewActivity$handleAppUpdateDialog$1", f = "WebViewActivity.kt", l = {}, m = "invokeSuspend")
public final class AppUpdateDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object updateInfo;
    public final WebViewActivity activity;

    public AppUpdateDialogCoroutine(WebViewActivity webViewActivity, Continuation<? super AppUpdateDialogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = webViewActivity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        AppUpdateDialogCoroutine appUpdateDialogCoroutine = new AppUpdateDialogCoroutine(this.activity, (Continuation) continuation);
        appUpdateDialogCoroutine.updateInfo = value;
        return (Continuation<Unit>) (Continuation) appUpdateDialogCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The cast happens outside the try, so a value that is not an UpdateInfo throws out of
        // this method instead of being caught below.
        UpdateInfo updateInfo = (UpdateInfo) this.updateInfo;
        FragmentActivity hostActivity = this.activity;
        try {
            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            String tag = AppUpdateBottomSheet.BOTTOM_SHEET_TAG;
            // The same tag registers the sheet further down, so a second call while the sheet is
            // attached returns without adding another.
            if (fragmentManager.findFragmentByTag(tag) != null) {
                return Unit.INSTANCE;
            }
            // A pending install request suppresses one showing: the flag is cleared here, so a
            // following call can show the sheet again.
            if (AppUpdateBottomSheet.installRequested) {
                AppUpdateBottomSheet.installRequested = false;
                return Unit.INSTANCE;
            }
            new AppUpdateBottomSheet(updateInfo).show(fragmentManager, tag);
        } catch (Throwable failure) {
            ResultKt.createFailure(failure);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((AppUpdateDialogCoroutine) (Object) create((UpdateInfo) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
