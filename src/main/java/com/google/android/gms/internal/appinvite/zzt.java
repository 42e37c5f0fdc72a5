package com.google.android.gms.internal.appinvite;

import android.os.Bundle;

import t3.a_2;

@Deprecated
public final class zzt extends a_2 {
    private final Bundle zzt;

    public zzt(Bundle bundle) {
        this.zzt = bundle;
    }

    /**
     * Returns null when the bundle lacks the invitation id key.
     */
    public final String getInvitationId() {
        return this.zzt.getString("com.google.firebase.appinvite.fdl.extension.InvitationId", null);
    }
}
