package app.main;

import android.app.Dialog;
import android.net.Uri;
import android.view.Window;

import com.evlemex.activities.WebViewActivity;

import dialogs.DialogFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shows the download-completion dialog for the Uri passed to invoke, replacing any dialog the
 * activity already holds.
 */
@p6.e_2(c = "com.evlemex.activities.WebViewActivity$handleDownloadCompletionDialog$1", f = "WebViewActivity.kt", l = {}, m = "invokeSuspend")
public final class DownloadCompletionDialogCoroutine extends p6.h_2 implements Function2 {
    public Object uri;
    public final WebViewActivity activity;

    public DownloadCompletionDialogCoroutine(WebViewActivity activity, n6.c_2<? super DownloadCompletionDialogCoroutine> continuation) {
        super(2, (n6.c_2) continuation);
        this.activity = activity;
    }

    @Override
    public final n6.c_2<Unit> create(Object obj, n6.c_2<?> continuation) {
        WebViewActivity webViewActivity = this.activity;
        DownloadCompletionDialogCoroutine downloadCompletionDialogCoroutine = new DownloadCompletionDialogCoroutine(webViewActivity, (n6.c_2) continuation);
        downloadCompletionDialogCoroutine.uri = obj;
        return (n6.c_2<Unit>) (n6.c_2) downloadCompletionDialogCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o6.a_2 coroutineSingletons = o6.a_2.COROUTINE_SUSPENDED;
        k6.m_2.b(obj);
        final Uri uri = (Uri) this.uri;
        final WebViewActivity webViewActivity = this.activity;
        try {
            k6.l_2.a_2 companion = k6.l_2.b;
            // Dismiss and forget the old dialog first so the activity never keeps two open; the
            // field stays null if building the new one fails.
            Dialog dialog = webViewActivity.dialog;
            if (dialog != null) {
                dialog.dismiss();
                webViewActivity.dialog = null;
            }
            Dialog create = DialogFactory.create(webViewActivity, new UriDialogAction(0, webViewActivity, uri));
            webViewActivity.dialog = create;
            // The factory may return null; the field then stays null and nothing is shown.
            if (create != null) {
                Window window = create.getWindow();
                if (window != null) {
                    window.setWindowAnimations(2131951968);
                }
                create.setCanceledOnTouchOutside(true);
                create.show();
            }
        } catch (Throwable th) {
            k6.l_2.a_2 companion = k6.l_2.b;
            k6.m_2.a(th);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument must be a Uri or the cast throws before any dialog work starts.
        return ((DownloadCompletionDialogCoroutine) (Object) create((Uri) obj, (n6.c_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
