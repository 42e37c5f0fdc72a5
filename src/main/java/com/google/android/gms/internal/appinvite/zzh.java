package com.google.android.gms.internal.appinvite;

import com.google.android.gms.appinvite.AppInvite;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * Base for these operations. Every subclass passes the same AppInvite.API to the super constructor.
 */
abstract class zzh<R extends Result> extends BaseImplementation.ApiMethodImpl {
    public zzh(GoogleApiClient googleApiClient) {
        super(AppInvite.API, googleApiClient);
    }
}
