package app.main;

import com.evlemex.activities.WebViewActivity;

import app.update.dialog.AppUpdateBottomSheet;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import updateinfo.UpdateInfo;

/**
 * Shows the app-update bottom sheet for the UpdateInfo passed to invoke, unless one is already
 * shown or an install was just requested.
 */
@DebugMetadata(c = "com.evlemex.activities.WebViewActivity$handleAppUpdateDialog$1", f = "WebViewActivity.kt", l = {}, m = "invokeSuspend")
public final class AppUpdateDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object updateInfo;
    public final WebViewActivity activity;

    public AppUpdateDialogCoroutine(WebViewActivity webViewActivity, Continuation<? super AppUpdateDialogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = webViewActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        AppUpdateDialogCoroutine appUpdateDialogCoroutine = new AppUpdateDialogCoroutine(this.activity, (Continuation) continuation);
        appUpdateDialogCoroutine.updateInfo = obj;
        return (Continuation<Unit>) (Continuation) appUpdateDialogCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        UpdateInfo updateInfo = (UpdateInfo) this.updateInfo;
        FragmentActivity hostActivity = this.activity;
        try {
            Result.Companion companion = Result.Companion;
            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            String str = AppUpdateBottomSheet.BOTTOM_SHEET_TAG;
            // A sheet already attached under this tag means it is on screen; skipping keeps a
            // second one from stacking.
            if (fragmentManager.findFragmentByTag(str) != null) {
                return Unit.INSTANCE;
            }
            // A pending install request suppresses exactly one show and is cleared here, so the
            // next update shows the sheet again.
            if (AppUpdateBottomSheet.installRequested) {
                AppUpdateBottomSheet.installRequested = false;
                return Unit.INSTANCE;
            }
            new AppUpdateBottomSheet(updateInfo).show(fragmentManager, str);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument must be an UpdateInfo or the cast throws before the sheet is checked.
        return ((AppUpdateDialogCoroutine) (Object) create((UpdateInfo) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
