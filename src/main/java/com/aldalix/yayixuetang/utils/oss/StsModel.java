/*
 * Plain holder for the three parts of an OSS STS temporary credential, filled through setters and
 * read through getters. It checks nothing, and each field stays null until it is set.
 */
package com.aldalix.yayixuetang.utils.oss;

/**
 * 阿里云OSS的STS临时凭证
 */
public class StsModel {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
