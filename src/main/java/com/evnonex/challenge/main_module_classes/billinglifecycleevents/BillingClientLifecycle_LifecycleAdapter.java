/*
 * Forwards lifecycle events to a BillingClientLifecycle, calling its create method only for
 * ON_CREATE and ignoring every other event as well as the onAny pass.
 */
package com.evnonex.challenge.main_module_classes.billinglifecycleevents;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingClientLifecycle_LifecycleAdapter implements GeneratedAdapter {

    public final BillingClientLifecycle lifecycle;

    public BillingClientLifecycle_LifecycleAdapter(BillingClientLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // Without a logger, create always runs; with one, it runs only if the logger approves
            // the call named "create" of type 1.
            if (!hasLogger || logger.approveCall("create", 1)) {
                lifecycle.create();
            }
        }
    }
}
