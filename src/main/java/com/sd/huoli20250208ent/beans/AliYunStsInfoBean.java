/*
 * Read-only holder for five strings: an access key id, an access key secret, a security token, an
 * endpoint and a bucket.
 */
package com.sd.huoli20250208ent.beans;

/**
 * No setters or constructor assign these fields, so they stay null unless something fills them
 * reflectively, as a JSON mapper does.
 */
public class AliYunStsInfoBean {
    private String access_key_id;
    private String access_key_secret;
    private String security_token;
    private String endpoint;
    private String bucket;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }
}
