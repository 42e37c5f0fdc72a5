// Stand-in for Firebase's FirebaseAppInvite: the invitation data of a dynamic link.
package com.google.firebase.appinvite;

public abstract class FirebaseAppInvite {
    public abstract String getInvitationId();
}
