// Stand-in for Android's legacy Apache HTTP library (org.apache.http, missing from the SDK 35
// classes): only what Volley 1.0.19 calls when it talks through HttpURLConnection (HurlStack).
package org.apache.http.entity;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;

public class BasicHttpEntity implements HttpEntity {
    private InputStream content;
    private long length = -1;

    public void setContent(InputStream content) {
        this.content = content;
    }

    public void setContentLength(long length) {
        this.length = length;
    }

    public void setContentEncoding(String encoding) {
    }

    public void setContentType(String type) {
    }

    @Override
    public InputStream getContent() {
        return content;
    }

    @Override
    public long getContentLength() {
        return length;
    }

    @Override
    public void consumeContent() throws IOException {
        if (content != null) content.close();
    }
}
