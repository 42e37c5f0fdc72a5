// Stand-in for Android's legacy Apache HTTP library (org.apache.http, missing from the SDK 35
// classes): only what Volley 1.0.19 calls when it talks through HttpURLConnection (HurlStack).
// Volley names this type only on its other path (HttpClientStack, for Android before 2.3).
package org.apache.http.client;

public interface HttpClient {
}
