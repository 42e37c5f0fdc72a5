// Stand-in for Play services' Api: names an API; AnyClient is the client a GoogleApiClient holds
// for it.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public interface AnyClient {
    }
}
