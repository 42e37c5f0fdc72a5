package com.google.android.gms.internal.appinvite;

import android.os.RemoteException;

/**
 * The Play-services App Invite service. It answers each call through the callback it is given.
 */
public interface zzq {
    /** updateInvitationOnInstall. */
    void zza(zze callback, String invitationId) throws RemoteException;

    /** convertInvitation. */
    void zzb(zze callback, String invitationId) throws RemoteException;

    /** getInvitation. */
    void zzc(zze callback) throws RemoteException;
}
