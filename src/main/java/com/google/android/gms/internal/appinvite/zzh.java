package com.google.android.gms.internal.appinvite;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.d_2;

/**
 * Base for these operations. Every subclass passes the same b2.a_2.c to the super constructor.
 */
abstract class zzh<R extends Result> extends d_2 {
    public zzh(GoogleApiClient googleApiClient) {
        super(b2.a_2.c, googleApiClient);
    }
}
