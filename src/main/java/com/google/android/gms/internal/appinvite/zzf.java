package com.google.android.gms.internal.appinvite;

import android.app.Activity;

import b2.b_2;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Each method creates a fresh operation carrying its arguments and passes it to the client. The
 * returned PendingResult comes from the client.
 */
@Deprecated
public final class zzf implements b_2 {
    public final PendingResult convertInvitation(GoogleApiClient client, String invitationId) {
        return client.a(new zzi(this, client, invitationId));
    }

    public final PendingResult getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunch) {
        return client.a(new zzk(this, client, activity, autoLaunch));
    }

    public final PendingResult updateInvitationOnInstall(GoogleApiClient client, String invitationId) {
        return client.a(new zzg(this, client, invitationId));
    }
}
