// Stand-in for Play services' PendingResult: the result of a call, once the service answered.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    /** The result, or null while the service has not answered (the stand-ins answer at once). */
    public abstract R await();
}
