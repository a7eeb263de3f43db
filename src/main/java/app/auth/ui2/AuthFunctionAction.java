/*
 * Kotlin no-argument callback whose kind field picks the action: with kind 1 the target is cast to
 * TwoFactorViewModel and its log-in success is launched, and every kind returns Unit.
 */
package app.auth.ui2;

import auth.twofactor.TwoFactorViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 with kind selecting the action; kind 1 reports a two-factor log-in success.
 */
public final class AuthFunctionAction implements Function0 {
    public final int kind;
    public final Object target;

    public AuthFunctionAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Any other kind does nothing; with kind 1 a target of another type fails the cast.
        switch (this.kind) {
            case 1:
                TwoFactorViewModel twoFactorViewModel = (TwoFactorViewModel) this.target;
                twoFactorViewModel.launchLoginSuccess();
                return unit;
            default:
                return unit;
        }
    }
}
