// Stand-in for Play services' AppInviteReferral: the invitation's data travels in a bundle extra
// of the referral Intent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.os.Bundle;

public class AppInviteReferral {
    private static final String REFERRAL_BUNDLE = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";

    public static boolean hasReferral(Intent intent) {
        return intent != null && intent.getBundleExtra(REFERRAL_BUNDLE) != null;
    }

    public static Intent addReferralDataToIntent(String invitationId, String deepLink, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.appinvite.INVITATION_ID", invitationId);
        bundle.putString("com.google.android.gms.appinvite.DEEP_LINK", deepLink);
        return intent.putExtra(REFERRAL_BUNDLE, bundle);
    }
}
