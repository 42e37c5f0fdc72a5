package com.google.android.gms.internal.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * The result of getInvitation. Only its status is read; zzn starts the intent itself.
 */
final class zzp implements Result {
    private final Status status;

    zzp(Status status, Intent intent) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
