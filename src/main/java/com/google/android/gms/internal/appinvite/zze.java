package com.google.android.gms.internal.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * The service's answers. Each operation's callback overrides the answer it waits for.
 */
public abstract class zze {
    public void zza(Status status, Intent intent) {
    }

    public void zzb(Status status) {
    }
}
