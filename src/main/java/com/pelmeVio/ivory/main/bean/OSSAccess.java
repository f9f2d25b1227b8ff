/*
 * Read-only holder of the three strings of a temporary upload credential; it has no setters.
 */
package com.pelmeVio.ivory.main.bean;

/**
 * Temporary OSS credential (STS) for uploads.
 */
public class OSSAccess {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
