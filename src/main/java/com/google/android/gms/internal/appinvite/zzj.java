package com.google.android.gms.internal.appinvite;

import com.google.android.gms.common.api.Status;

/**
 * Completes updateInvitationOnInstall (zzg) with the status the service answers.
 */
final class zzj extends zze {
    private final zzg zzq;

    zzj(zzg operation) {
        super();
        this.zzq = operation;
    }

    @Override
    public final void zzb(Status status) {
        this.zzq.setResult(status);
    }
}
