// Stand-in for Play services' BaseGmsClient: a client already bound to its Play-services service,
// which it is given when made.
package com.google.android.gms.common.internal;

public abstract class BaseGmsClient<T> {
    private final T service;

    protected BaseGmsClient(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
