// Stand-in for the Facebook SDK's request code offsets (sign-in is not rebuilt).
package com.facebook.internal;

public class CallbackManagerImpl {
    public enum RequestCodeOffset {
        Login;

        public int toRequestCode() {
            return 0xface + ordinal();
        }
    }
}
