// Stand-in for Android's legacy Apache HTTP library (org.apache.http, missing from the SDK 35
// classes): only what Volley 1.0.19 calls when it talks through HttpURLConnection (HurlStack).
package org.apache.http;

public interface HttpResponse {
    StatusLine getStatusLine();

    Header[] getAllHeaders();

    HttpEntity getEntity();
}
