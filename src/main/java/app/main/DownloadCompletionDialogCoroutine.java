/*
 * Replaces the activity's current dialog with a new download-completion dialog for a Uri, as a
 * Kotlin suspend lambda. invoke goes through create, which pairs the activity with the incoming
 * value, and then runs invokeSuspend at once. The activity's dialog field is shared state: this
 * code dismisses and clears whatever it holds, then stores the newly built dialog there.
 */
package app.main;

import com.evlemex.R;
import android.app.Dialog;
import android.net.Uri;
import android.view.Window;

import com.evlemex.activities.WebViewActivity;

import dialogs.DialogFactory;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlemex.activities.WebViewActivity$handleDownloadCompletionDialog$1", f = "WebViewActivity.kt", l = {}, m = "invokeSuspend")
public final class DownloadCompletionDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object uri;
    public final WebViewActivity activity;

    public DownloadCompletionDialogCoroutine(WebViewActivity activity, Continuation<? super DownloadCompletionDialogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        DownloadCompletionDialogCoroutine downloadCompletionDialogCoroutine = new DownloadCompletionDialogCoroutine(this.activity, (Continuation) continuation);
        downloadCompletionDialogCoroutine.uri = value;
        return (Continuation<Unit>) (Continuation) downloadCompletionDialogCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        final Uri uri = (Uri) this.uri;
        final WebViewActivity webViewActivity = this.activity;
        try {
            // Dismissing and nulling the old dialog first keeps it from staying on screen under
            // the new one, and leaves the field null if building the new one throws.
            Dialog dialog = webViewActivity.dialog;
            if (dialog != null) {
                dialog.dismiss();
                webViewActivity.dialog = null;
            }
            // The factory gets an action built from the code 0, the activity and the uri; its
            // result may be null, and the field takes it either way.
            Dialog newDialog = DialogFactory.create(webViewActivity, new UriDialogAction(0, webViewActivity, uri));
            webViewActivity.dialog = newDialog;
            if (newDialog != null) {
                // getWindow can return null, in which case the dialog still shows, just without
                // the custom animation style.
                Window window = newDialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.DialogAnimation);
                }
                newDialog.setCanceledOnTouchOutside(true);
                newDialog.show();
            }
        } catch (Throwable failure) {
            ResultKt.createFailure(failure);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((DownloadCompletionDialogCoroutine) (Object) create((Uri) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
