package com.facebook.share.model;

import android.net.Uri;

/** Facebook SDK stand-in: a link to share. */
public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;
    private final ShareHashtag hashtag;

    ShareLinkContent(Uri contentUrl, String quote, ShareHashtag hashtag) {
        this.contentUrl = contentUrl;
        this.quote = quote;
        this.hashtag = hashtag;
    }

    @Override
    public String toString() {
        return contentUrl + " " + quote + (hashtag == null ? "" : " " + hashtag.getHashtag());
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;
        private ShareHashtag hashtag;

        public Builder setContentUrl(Uri url) {
            contentUrl = url;
            return this;
        }

        public Builder setQuote(String text) {
            quote = text;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag tag) {
            hashtag = tag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, quote, hashtag);
        }
    }
}
