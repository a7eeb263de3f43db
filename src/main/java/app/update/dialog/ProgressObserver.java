/*
 * A coroutine step that takes a (text, progress) pair and shows it in the sheet's progress views.
 * invoke builds a fresh copy bound to the same sheet, stores the pair in it, and runs its body at
 * once. The body never suspends. The body re-reads the binding before each view update, so a null
 * binding skips that update without error.
 */
package app.update.dialog;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import databinding.UpdateDialogBinding;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlemex.feature_app_update_dialog.presentation.AppUpdateBottomSheet$initObservers$3", f = "AppUpdateBottomSheet.kt", l = {}, m = "invokeSuspend")
public final class ProgressObserver extends SuspendLambda implements Function2<Object, Object, Object> {
    // Holds the pair handed in by create; it is read once in invokeSuspend.
    public Object statePair;
    public final AppUpdateBottomSheet sheet;

    public ProgressObserver(AppUpdateBottomSheet appUpdateBottomSheet, Continuation<? super ProgressObserver> continuation) {
        // Arity 2 matches Function2: the emitted value plus the continuation.
        super(2, (Continuation) continuation);
        this.sheet = appUpdateBottomSheet;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((ProgressObserver) (Object) create((Pair) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        ProgressObserver progressObserver = new ProgressObserver(this.sheet, (Continuation) continuation);
        progressObserver.statePair = value;
        return (Continuation<Unit>) (Continuation) progressObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the step is resumed with a failed result instead of running the view
        // updates.
        ResultKt.throwOnFailure(result);
        Pair pair = (Pair) this.statePair;
        // A null pair leaves all views unchanged.
        if (pair == null) {
            return Unit.INSTANCE;
        }
        String text = (String) pair.getFirst();
        // Any Number is accepted and truncated by intValue, so 42.7 becomes progress 42.
        int progress = ((Number) pair.getSecond()).intValue();
        AppUpdateBottomSheet appUpdateBottomSheet = this.sheet;
        UpdateDialogBinding updateDialogBinding = appUpdateBottomSheet.binding;
        if (updateDialogBinding != null) {
            TextView textView = updateDialogBinding.progressText;
            if (textView != null) {
                textView.setText(text);
            }
        }
        // The binding is read again instead of reusing the earlier local, so each view update
        // checks for null on its own.
        UpdateDialogBinding updateDialogBinding2 = appUpdateBottomSheet.binding;
        if (updateDialogBinding2 != null) {
            ProgressBar progressBar = updateDialogBinding2.progressBar;
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
        UpdateDialogBinding updateDialogBinding3 = appUpdateBottomSheet.binding;
        if (updateDialogBinding3 != null) {
            LinearLayout linearLayout = updateDialogBinding3.progressLayout;
            if (linearLayout != null) {
                // The progress panel is made visible only after its text and bar hold the new
                // values.
                AppUpdateBottomSheet.showPanel(appUpdateBottomSheet, linearLayout);
            }
        }
        return Unit.INSTANCE;
    }
}
