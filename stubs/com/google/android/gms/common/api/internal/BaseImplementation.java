// Stand-in for Play services' BaseImplementation.ApiMethodImpl: one call of an API, run on the
// API's client, whose PendingResult the service's answer completes.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class BaseImplementation {
    public abstract static class ApiMethodImpl<R extends Result, A extends Api.AnyClient> extends PendingResult<R> {
        private R result;

        protected ApiMethodImpl(Api api, GoogleApiClient client) {
        }

        protected abstract void doExecute(A client);

        protected abstract R createFailedResult(Status status);

        public final void run(A client) {
            doExecute(client);
        }

        public final void setResult(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }
    }
}
