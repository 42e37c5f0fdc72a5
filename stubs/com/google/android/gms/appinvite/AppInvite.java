// Stand-in for Play services' AppInvite: the App Invite API and its implementation.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.appinvite.zzf;

public final class AppInvite {
    public static final Api API = new Api("AppInvite.API");
    public static final AppInviteApi AppInviteApi = new zzf();
}
