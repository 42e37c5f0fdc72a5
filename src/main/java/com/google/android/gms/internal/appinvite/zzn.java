package com.google.android.gms.internal.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appinvite.AppInviteReferral;

import com.google.android.gms.common.api.Status;

final class zzn extends zze {
    private final zzk zzq;

    zzn(zzk operation) {
        super();
        this.zzq = operation;
    }

    @Override
    public final void zza(Status status, Intent intent) {
        // The result is set first. The intent is then started only when hasReferral accepts it, zzm is
        // set and zzl still yields an activity.
        this.zzq.setResult(new zzp(status, intent));
        if (AppInviteReferral.hasReferral(intent) && this.zzq.zzm && this.zzq.zzl != null) {
            Activity activity = (Activity) this.zzq.zzl.get();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }
}
