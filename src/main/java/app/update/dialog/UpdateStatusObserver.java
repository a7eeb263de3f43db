/*
 * A coroutine step that writes an UpdateState into the sheet's title line. invoke copies the step
 * for the sheet, stores the state in it, and runs it at once. The text is the formatted
 * update_title string followed by the description. A " - " separator goes between them only when
 * both parts are non-empty. A null state yields the title string formatted with an empty argument.
 */
package app.update.dialog;

import com.evlemex.R;
import android.widget.TextView;

import databinding.UpdateDialogBinding;
import updatestate.UpdateState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlemex.feature_app_update_dialog.presentation.AppUpdateBottomSheet$initObservers$1", f = "AppUpdateBottomSheet.kt", l = {}, m = "invokeSuspend")
public final class UpdateStatusObserver extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object state;
    public final AppUpdateBottomSheet sheet;

    public UpdateStatusObserver(AppUpdateBottomSheet appUpdateBottomSheet, Continuation<? super UpdateStatusObserver> continuation) {
        super(2, (Continuation) continuation);
        this.sheet = appUpdateBottomSheet;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((UpdateStatusObserver) (Object) create((UpdateState) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        UpdateStatusObserver updateStatusObserver = new UpdateStatusObserver(this.sheet, (Continuation) continuation);
        updateStatusObserver.state = value;
        return (Continuation<Unit>) (Continuation) updateStatusObserver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The state may be null; each later use checks it before reading title or description.
        UpdateState updateState = (UpdateState) this.state;
        AppUpdateBottomSheet appUpdateBottomSheet = this.sheet;
        UpdateDialogBinding updateDialogBinding = appUpdateBottomSheet.binding;
        // With no binding (view not created or already cleared) the title is left untouched.
        if (updateDialogBinding != null) {
            TextView textView = updateDialogBinding.titleText;
            StringBuilder builder = new StringBuilder();
            Object[] formatArgs = {updateState != null ? updateState.getTitle() : ""};
            // requireContext throws IllegalStateException if the sheet has no context at this
            // point.
            builder.append(appUpdateBottomSheet.requireContext().getString(R.string.update_title, formatArgs));
            // For example, title "2.1" with description "Fixes" gives the formatted title, " - ",
            // then "Fixes". An empty title gives no separator.
            if (updateState != null && updateState.getDescription().length() > 0 && updateState.getTitle().length() > 0) {
                builder.append(" - ");
            }
            textView.setText(builder.append(updateState != null ? updateState.getDescription() : "").toString());
        }
        return Unit.INSTANCE;
    }
}
