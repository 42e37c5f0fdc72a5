// Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt): no login
// ever completes here, so results are taken and nothing is called back.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
