/*
 * Status-only operation that sends one invitation id to the bound service's zza method together
 * with a zzj callback built on this operation. A failure result is the Status itself, so callers
 * get nothing beyond the status code.
 */
package com.google.android.gms.internal.appinvite;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzg extends zzh<Status> {
    private final String invitationId;

    /**
     * Only the client reaches the superclass, which fixes the API to AppInvite.API; the id is kept
     * for doExecute.
     */
    public zzg(zzf impl, GoogleApiClient client, String id) {
        super(client);
        this.invitationId = id;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return status;
    }

    @Override
    protected final void doExecute(Api.AnyClient client) {
        // The framework passes the client built for AppInvite.API, so the cast holds only while
        // that API creates zzm clients.
        zzm serviceClient = (zzm) client;
        zzj callback = new zzj(this);
        try {
            serviceClient.getService().zza(callback, this.invitationId);
        } catch (RemoteException e) {
            // The call never reached the service: fail the operation (8, an internal error)
            setResult(createFailedResult(new Status(8)));
        }
    }
}
