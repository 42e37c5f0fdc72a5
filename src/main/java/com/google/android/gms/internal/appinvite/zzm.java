package com.google.android.gms.internal.appinvite;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * The App Invite client: bound to the Play-services App Invite service (zzq).
 */
public final class zzm extends BaseGmsClient<zzq> implements Api.AnyClient {
    public zzm(zzq service) {
        super(service);
    }
}
