// Stand-in for the Kakao SDK's LinkObject (message template link): only the members this app calls.
package com.kakao.message.template;

public class LinkObject {
    private final String webUrl;
    /**
     * No getter returns this in this stub, unlike Kakao's LinkObject, which has getMobileWebUrl.
     */
    private final String mobileWebUrl;

    private LinkObject(Builder builder) {
        webUrl = builder.webUrl;
        mobileWebUrl = builder.mobileWebUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getWebUrl() {
        return webUrl;
    }

    public static class Builder {
        private String webUrl;
        private String mobileWebUrl;

        Builder() {
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
