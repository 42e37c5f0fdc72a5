// Stand-in for Play services' AppInviteApi: the calls of the App Invite API.
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface AppInviteApi {
    PendingResult convertInvitation(GoogleApiClient client, String invitationId);

    PendingResult getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunch);

    PendingResult updateInvitationOnInstall(GoogleApiClient client, String invitationId);
}
