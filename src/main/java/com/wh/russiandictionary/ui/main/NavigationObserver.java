/*
 * Adapts a one-argument function into a lifecycle Observer: each onChanged call passes the value
 * straight to the wrapped action. equals and hashCode follow the wrapped function, so two adapters
 * wrapping the same action count as the same observer.
 */
package com.wh.russiandictionary.ui.main;

import androidx.lifecycle.Observer;

import l7.Function1;

import m7.FunctionAdapter;
import m7.Intrinsics;

public final class NavigationObserver implements Observer, FunctionAdapter {
    public final Function1 action;

    public NavigationObserver(NavigateToMainAction action) {
        this.action = action;
    }

    @Override
    public final Function1 getFunctionDelegate() {
        return this.action;
    }

    @Override
    public final void onChanged(Object value) {
        this.action.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        // Both interfaces are required, so a plain Observer never equals this one, even when it
        // would act the same way.
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
            return false;
        }
        Function1 otherAction = ((FunctionAdapter) other).getFunctionDelegate();
        if (Intrinsics.areEqual(this.action, otherAction)) {
            equal = true;
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        return this.action.hashCode();
    }
}
