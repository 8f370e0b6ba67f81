/*
 * Holds two strings, updatingVersion and uri, each read and replaced only through its getter and
 * setter; nothing checks their values.
 */
package com.brataren.pubbenefit.mine.vo;

public class UpdateBean {

    private String updatingVersion;
    private String uri;

    public String getUpdatingVersion() {
        return updatingVersion;
    }

    public void setUpdatingVersion(String updatingVersion) {
        this.updatingVersion = updatingVersion;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
