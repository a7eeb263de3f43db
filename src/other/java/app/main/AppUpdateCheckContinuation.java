/*
 * Continuation object for WebViewModel.appUpdateCheck, holding the model it belongs to, a resume
 * label and the last result handed in.
 */
package app.main;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import update.UpdateInfo;

@p6.e_2(c = "com.evlemex.activities.WebViewModel", f = "WebViewModel.kt", l = {40, 42, 43}, m = "appUpdateCheck")
public final class AppUpdateCheckContinuation extends p6.c_2 {
    public WebViewModel model;
    public UpdateInfo updateInfo;
    public int label;
    public Object result;
    public final WebViewModel this$0;

    public AppUpdateCheckContinuation(WebViewModel webViewModel, p6.c_2 continuation) {
        super(continuation);
        this.this$0 = webViewModel;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        Object obj2;
        this.result = obj;
        // Sets the sign bit of label while keeping its lower bits, then passes this same object
        // back into appUpdateCheck as its continuation.
        this.label |= Integer.MIN_VALUE;
        obj2 = WebViewModel.appUpdateCheck(this.this$0, this);
        return obj2;
    }
}
