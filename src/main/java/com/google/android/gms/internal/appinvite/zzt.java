/*
 * Exposes as a FirebaseAppInvite the invitation id held in a Bundle under one fixed extension key.
 */
package com.google.android.gms.internal.appinvite;

import android.os.Bundle;

import com.google.firebase.appinvite.FirebaseAppInvite;

@Deprecated
public final class zzt extends FirebaseAppInvite {
    private final Bundle bundle;

    public zzt(Bundle bundle) {
        this.bundle = bundle;
    }

    public final String getInvitationId() {
        // Yields null when the bundle has no value under this key.
        return this.bundle.getString("com.google.firebase.appinvite.fdl.extension.InvitationId", null);
    }
}
