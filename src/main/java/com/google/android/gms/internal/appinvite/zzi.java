/*
 * Status-only operation that sends one invitation id to the bound service's zzb method with a zzl
 * callback built on this operation. On failure the result is just the Status, with no extra
 * payload.
 */
package com.google.android.gms.internal.appinvite;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzi extends zzh<Status> {
    private final String invitationId;

    /**
     * The zzf argument is dropped; the client goes to zzh, and the id is stored for the remote
     * call.
     */
    public zzi(zzf impl, GoogleApiClient client, String id) {
        super(client);
        this.invitationId = id;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return status;
    }

    @Override
    protected final void doExecute(Api.AnyClient client) {
        // The client handed in here must be a zzm, the type created for AppInvite.API, or the cast
        // throws.
        zzm serviceClient = (zzm) client;
        zzl callback = new zzl(this);
        try {
            serviceClient.getService().zzb(callback, this.invitationId);
        } catch (RemoteException e) {
            // The call never reached the service: fail the operation (8, an internal error)
            setResult(createFailedResult(new Status(8)));
        }
    }
}
