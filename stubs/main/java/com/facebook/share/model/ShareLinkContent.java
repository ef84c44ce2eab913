package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link share content (stubs/): a quote and a link.
 */
public class ShareLinkContent {
    /**
     * The quote and link are public fields here, whereas the SDK class exposes them through
     * getters.
     */
    public final String quote;
    public final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        quote = builder.mQuote;
        contentUrl = builder.mContentUrl;
    }

    public static class Builder {
        private String mQuote;
        private Uri mContentUrl;

        public Builder setQuote(String quote) {
            mQuote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
