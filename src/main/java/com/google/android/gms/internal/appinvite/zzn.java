package com.google.android.gms.internal.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appinvite.AppInviteReferral;

import com.google.android.gms.common.api.Status;

final class zzn extends zze {
    private final zzk operation;

    zzn(zzk operation) {
        super();
        this.operation = operation;
    }

    @Override
    public final void zza(Status status, Intent intent) {
        // The result is set first. The intent is then started only when hasReferral accepts it,
        // autoLaunch is set and activityRef still yields an activity.
        this.operation.setResult(new zzp(status, intent));
        if (AppInviteReferral.hasReferral(intent) && this.operation.autoLaunch && this.operation.activityRef != null) {
            Activity activity = this.operation.activityRef.get();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }
}
