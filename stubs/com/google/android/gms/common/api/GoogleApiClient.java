// Stand-in for Play services' GoogleApiClient: already connected, holding the client of its API,
// on which it runs each call at once.
package com.google.android.gms.common.api;

import com.google.android.gms.common.api.internal.BaseImplementation;

public class GoogleApiClient {
    private final Api.AnyClient client;

    public GoogleApiClient(Api.AnyClient client) {
        this.client = client;
    }

    public <T extends BaseImplementation.ApiMethodImpl> T enqueue(T call) {
        call.run(client);
        return call;
    }
}
