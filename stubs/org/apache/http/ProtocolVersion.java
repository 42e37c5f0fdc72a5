// Stand-in for Android's legacy Apache HTTP library (org.apache.http, missing from the SDK 35
// classes): only what Volley 1.0.19 calls when it talks through HttpURLConnection (HurlStack).
package org.apache.http;

public class ProtocolVersion {
    private final String protocol;
    private final int major;
    private final int minor;

    public ProtocolVersion(String protocol, int major, int minor) {
        this.protocol = protocol;
        this.major = major;
        this.minor = minor;
    }
}
