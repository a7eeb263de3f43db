/*
 * A coroutine step that reacts to an UpdateError by switching the sheet to its result panel and
 * showing a short toast. invoke creates a fresh copy bound to the sheet, stores the error in it
 * and runs the body at once. The body does not suspend. All of the UI work is inside one try
 * block, so a failure there does not escape the step.
 */
package app.update.dialog;

import com.evlemex.R;
import android.widget.Toast;

import databinding.UpdateDialogBinding;
import errors.UpdateError;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlemex.feature_app_update_dialog.presentation.AppUpdateBottomSheet$initObservers$5", f = "AppUpdateBottomSheet.kt", l = {}, m = "invokeSuspend")
public final class ResultToastObserver extends SuspendLambda implements Function2<Object, Object, Object> {
    // The error value set by create; it is cast to UpdateError when the body runs.
    public Object error;
    public final AppUpdateBottomSheet sheet;

    public ResultToastObserver(AppUpdateBottomSheet appUpdateBottomSheet, Continuation<? super ResultToastObserver> continuation) {
        super(2, (Continuation) continuation);
        this.sheet = appUpdateBottomSheet;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((ResultToastObserver) (Object) create((UpdateError) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        ResultToastObserver resultToastObserver = new ResultToastObserver(this.sheet, (Continuation) continuation);
        resultToastObserver.error = value;
        return (Continuation<Unit>) (Continuation) resultToastObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        UpdateError updateError = (UpdateError) this.error;
        AppUpdateBottomSheet appUpdateBottomSheet = this.sheet;
        // Any Throwable here, including a null error at the ordinal call, is caught and wrapped
        // with createFailure, and the step still returns Unit.
        try {
            UpdateDialogBinding updateDialogBinding = appUpdateBottomSheet.binding;
            if (updateDialogBinding != null) {
                // The result panel is shown before the toast, and is shown even for ordinals that
                // have no message.
                AppUpdateBottomSheet.showPanel(appUpdateBottomSheet, updateDialogBinding.resultLayout);
            }
            // Ordinals 0 to 3 choose the network, HTTP, filesystem and no-space messages. Any
            // other ordinal shows no toast.
            int ordinal = updateError.ordinal();
            if (ordinal == 0) {
                Toast.makeText(appUpdateBottomSheet.getContext(), R.string.update_error_network, Toast.LENGTH_SHORT).show();
            } else if (ordinal == 1) {
                Toast.makeText(appUpdateBottomSheet.getContext(), R.string.update_error_http, Toast.LENGTH_SHORT).show();
            } else if (ordinal == 2) {
                Toast.makeText(appUpdateBottomSheet.getContext(), R.string.update_error_filesystem, Toast.LENGTH_SHORT).show();
            } else if (ordinal == 3) {
                Toast.makeText(appUpdateBottomSheet.getContext(), R.string.update_error_no_space, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable failure) {
            ResultKt.createFailure(failure);
        }
        return Unit.INSTANCE;
    }
}
