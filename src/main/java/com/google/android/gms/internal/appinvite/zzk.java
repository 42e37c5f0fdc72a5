package com.google.android.gms.internal.appinvite;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * getInvitation: the answer (zzn) completes it and, when autoLaunch is set, starts the
 * referral intent from the activity held in activityRef.
 */
final class zzk extends zzh<zzp> {
    final WeakReference<Activity> activityRef;
    final boolean autoLaunch;

    public zzk(zzf impl, GoogleApiClient client, Activity activity, boolean autoLaunch) {
        super(client);
        this.activityRef = new WeakReference<>(activity);
        this.autoLaunch = autoLaunch;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return new zzp(status, null);
    }

    @Override
    protected final void doExecute(Api.AnyClient client) {
        zzm serviceClient = (zzm) client;
        try {
            serviceClient.getService().zzc(new zzn(this));
        } catch (RemoteException e) {
            // The call never reached the service: fail the operation (8, an internal error)
            setResult(createFailedResult(new Status(8)));
        }
    }
}
