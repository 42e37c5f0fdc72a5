// Stand-in for Google Play services' App Invite invitation: IntentBuilder makes the Intent that
// opens the invitation screen (action and extras kept, nothing is sent from here), and
// getInvitationIds reads the invitees from the screen's result.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
    private static final String ACTION = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    private static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    /** The invitation ids of a successful result, or none. */
    public static String[] getInvitationIds(int resultCode, Intent result) {
        String[] ids = resultCode == Activity.RESULT_OK && result != null
                ? result.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids == null ? new String[0] : ids;
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION);

        public IntentBuilder(CharSequence title) {
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK", deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri imageUri) {
            intent.putExtra("com.google.android.gms.appinvite.CUSTOM_IMAGE", imageUri);
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            intent.putExtra("com.google.android.gms.appinvite.CALL_TO_ACTION", callToActionText);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
