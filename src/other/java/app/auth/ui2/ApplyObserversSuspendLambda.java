/*
 * Coroutine body started from AuthIntroFragment's observer setup: each invoke with a Unit builds a
 * new instance bound to the same fragment through create and runs it at once. The body checks the
 * incoming result with CoroutineResult.throwOnFailure, then passes the fragment's w() value, when
 * not null, to FragmentCompat.ensureActivity, and returns Unit without ever suspending.
 */
package app.auth.ui2;

import app.util.FragmentCompat;

import androidx.fragment.app.s_2;

import com.evlemex.feature_auth.presentation.intro.AuthIntroFragment;

import app.result.CoroutineResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.continuation.Continuation2;

import app.intrinsics.CoroutineSingletons;

import app.suspend.ContinuationImpl;
import app.suspend.DebugMetadata;

@DebugMetadata(c = "com.evlemex.feature_auth.presentation.intro.AuthIntroFragment$applyObservers$1", f = "AuthIntroFragment.kt", l = {}, m = "invokeSuspend")
/* compiled from: AuthIntroFragment.kt */
public final class ApplyObserversSuspendLambda extends ContinuationImpl implements Function2<Unit, Continuation2<? super Unit>, Object> {
    public final AuthIntroFragment fragment;

    public ApplyObserversSuspendLambda(AuthIntroFragment authIntroFragment, Continuation2<? super ApplyObserversSuspendLambda> continuation2) {
        // 2 is passed to the base constructor along with the caller's continuation, matching the
        // two parameters of invoke.
        super(2, continuation2);
        this.fragment = authIntroFragment;
    }

    @Override // app.suspend.ContinuationImpl
    public final Continuation2<Unit> create(Object obj, Continuation2<?> continuation2) {
        return (Continuation2<Unit>) (Continuation2) new ApplyObserversSuspendLambda(this.fragment, (Continuation2) continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Unit unit, Continuation2<? super Unit> continuation2) {
        // A fresh instance per call keeps continuation state separate between runs.
        return ((ApplyObserversSuspendLambda) (Object) create(unit, continuation2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.suspend.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineResult.throwOnFailure(obj);
        s_2 activity = this.fragment.w();
        if (activity != null) {
            FragmentCompat.ensureActivity(activity);
        }
        return Unit.INSTANCE;
    }
}
