/*
 * Holds immutable connection settings for a COS bucket client, filled from a Builder whose builder
 * method creates the instance. objectUrl builds each object's URL from the https and accelerate
 * flags, the region and the bucket. CosXmlSimpleService reads the two timeouts when it builds its
 * HTTP client.
 */
package com.tencent.cos.xml;

/**
 * Where and how the COS client talks to a bucket. The host is the bucket's own,
 * {@code <bucket>.cos.<region>.myqcloud.com} (or the accelerate domain); the system property
 * {@code futureme.cos.endpoint} (e.g. http://127.0.0.1:8080) replaces scheme and host.
 */
public class CosXmlServiceConfig {

    public final String region;
    public final boolean debuggable;
    public final boolean accelerate;
    /**
     * Milliseconds; the HTTP client uses this as both its read and its write timeout.
     */
    public final int socketTimeout;
    public final int connectionTimeout;
    public final boolean https;

    CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        debuggable = builder.debuggable;
        accelerate = builder.accelerate;
        socketTimeout = builder.socketTimeout;
        connectionTimeout = builder.connectionTimeout;
        https = builder.https;
    }

    /** The URL of an object in a bucket. */
    public String objectUrl(String bucket, String key) {
        // The property is read on every call, so setting it takes effect for the next URL; an
        // empty value counts as unset.
        String endpoint = System.getProperty("futureme.cos.endpoint");
        if (endpoint == null || endpoint.isEmpty()) {
            // With the override in place the bucket is not part of the URL, so every bucket maps
            // to the same endpoint.
            endpoint = (https ? "https://" : "http://") + bucket
                    + (accelerate ? ".cos.accelerate.myqcloud.com" : ".cos." + region + ".myqcloud.com");
        }
        // The key is appended as given, without escaping; for example, the key a/b.txt gives the
        // endpoint followed by /a/b.txt.
        return endpoint + "/" + key;
    }

    public static class Builder {
        String region;
        boolean debuggable;
        boolean accelerate;
        /**
         * Defaults are a 30 s socket timeout and a 15 s connect timeout, with https on and
         * accelerate off.
         */
        int socketTimeout = 30000;
        int connectionTimeout = 15000;
        boolean https = true;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setAccelerate(boolean accelerate) {
            this.accelerate = accelerate;
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            this.socketTimeout = millis;
            return this;
        }

        public Builder setConnectionTimeout(int millis) {
            this.connectionTimeout = millis;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        /**
         * Copies the current settings, so the Builder can be changed and used again without
         * affecting configs already built.
         */
        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
