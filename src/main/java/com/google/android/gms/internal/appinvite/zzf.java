/*
 * Implements AppInviteApi by wrapping each call in an operation object and handing it to
 * client.enqueue, whose PendingResult is returned to the caller; the operation runs once the
 * client has its service connection.
 */
package com.google.android.gms.internal.appinvite;

import android.app.Activity;

import com.google.android.gms.appinvite.AppInviteApi;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

@Deprecated
public final class zzf implements AppInviteApi {
    public final PendingResult convertInvitation(GoogleApiClient client, String invitationId) {
        return client.enqueue(new zzi(this, client, invitationId));
    }

    public final PendingResult getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunch) {
        return client.enqueue(new zzk(this, client, activity, autoLaunch));
    }

    /**
     * convertInvitation goes through zzi and this method through zzg; both carry only the
     * invitation id, and the zzf instance passed in is not kept by either.
     */
    public final PendingResult updateInvitationOnInstall(GoogleApiClient client, String invitationId) {
        return client.enqueue(new zzg(this, client, invitationId));
    }
}
