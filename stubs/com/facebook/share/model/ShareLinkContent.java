// Stand-in for the Facebook SDK's link share content: keeps the quote and the link.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's class, this keeps the quote and link without any getters.
 */
public final class ShareLinkContent {
    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
        contentUrl = builder.contentUrl;
    }

    public static final class Builder {
        private String quote;
        private Uri contentUrl;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
