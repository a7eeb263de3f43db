package app.main;

import com.evlemex.activities.WebViewActivity;

import app.update.dialog.AppUpdateBottomSheet;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import update.UpdateInfo;

/**
 * Shows the app-update bottom sheet for the UpdateInfo passed to invoke, unless one is already
 * shown or an install was just requested.
 */
@p6.e_2(c = "com.evlemex.activities.WebViewActivity$handleAppUpdateDialog$1", f = "WebViewActivity.kt", l = {}, m = "invokeSuspend")
public final class AppUpdateDialogCoroutine extends p6.h_2 implements Function2 {
    public Object updateInfo;
    public final WebViewActivity activity;

    public AppUpdateDialogCoroutine(WebViewActivity webViewActivity, n6.c_2<? super AppUpdateDialogCoroutine> continuation) {
        super(2, (n6.c_2) continuation);
        this.activity = webViewActivity;
    }

    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation) {
        AppUpdateDialogCoroutine appUpdateDialogCoroutine = new AppUpdateDialogCoroutine(this.activity, (n6.c_2) continuation);
        appUpdateDialogCoroutine.updateInfo = obj;
        return (n6.c_2<Unit>) (n6.c_2) appUpdateDialogCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        UpdateInfo updateInfo = (UpdateInfo) this.updateInfo;
        androidx.fragment.app.s_2 hostActivity = this.activity;
        try {
            k6.l_2.a_2 companion = k6.l_2.b;
            androidx.fragment.app.D_2 fragmentManager = hostActivity.x();
            String str = AppUpdateBottomSheet.BOTTOM_SHEET_TAG;
            // A sheet already attached under this tag means it is on screen; skipping keeps a
            // second one from stacking.
            if (fragmentManager.D(str) != null) {
                return Unit.INSTANCE;
            }
            // A pending install request suppresses exactly one show and is cleared here, so the
            // next update shows the sheet again.
            if (AppUpdateBottomSheet.installRequested) {
                AppUpdateBottomSheet.installRequested = false;
                return Unit.INSTANCE;
            }
            new AppUpdateBottomSheet(updateInfo).n0(fragmentManager, str);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            k6.l_2.a_2 companion = k6.l_2.b;
            k6.m_2.a(th);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument must be an UpdateInfo or the cast throws before the sheet is checked.
        return ((AppUpdateDialogCoroutine) (Object) create((UpdateInfo) obj, (n6.c_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
