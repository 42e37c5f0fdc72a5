// Stand-in for Android's legacy Apache HTTP library (org.apache.http, missing from the SDK 35
// classes): only what Volley 1.0.19 calls when it talks through HttpURLConnection (HurlStack).
package org.apache.http.message;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

public class BasicStatusLine implements StatusLine {
    private final int code;

    public BasicStatusLine(ProtocolVersion version, int code, String reason) {
        this.code = code;
    }

    @Override
    public int getStatusCode() {
        return code;
    }
}
