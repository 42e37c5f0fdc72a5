package com.google.android.gms.internal.appinvite;

import com.google.android.gms.common.api.Status;

/**
 * Completes convertInvitation (zzi) with the status the service answers.
 */
final class zzl extends zze {
    private final zzi operation;

    zzl(zzi operation) {
        super();
        this.operation = operation;
    }

    @Override
    public final void zzb(Status status) {
        this.operation.setResult(status);
    }
}
