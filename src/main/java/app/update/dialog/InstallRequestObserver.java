/*
 * A two-argument suspend lambda that takes a Boolean on each call. True makes the sheet try to
 * install; false does nothing. invoke builds a fresh instance through create, which copies the
 * Boolean into flag, and then runs invokeSuspend on that instance. Because of this, one call's
 * value never carries over into the next.
 */
package app.update.dialog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlemex.feature_app_update_dialog.presentation.AppUpdateBottomSheet$initObservers$4", f = "AppUpdateBottomSheet.kt", l = {}, m = "invokeSuspend")
public final class InstallRequestObserver extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean flag;
    public final AppUpdateBottomSheet sheet;

    public InstallRequestObserver(AppUpdateBottomSheet appUpdateBottomSheet, Continuation<? super InstallRequestObserver> continuation) {
        super(2, (Continuation) continuation);
        this.sheet = appUpdateBottomSheet;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((InstallRequestObserver) (Object) create((Boolean) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        InstallRequestObserver installRequestObserver = new InstallRequestObserver(this.sheet, (Continuation) continuation);
        installRequestObserver.flag = ((Boolean) value).booleanValue();
        return (Continuation<Unit>) (Continuation) installRequestObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed in as the resume result is rethrown before any work is done.
        ResultKt.throwOnFailure(result);
        if (!this.flag) {
            return Unit.INSTANCE;
        }
        this.sheet.tryInstall();
        return Unit.INSTANCE;
    }
}
