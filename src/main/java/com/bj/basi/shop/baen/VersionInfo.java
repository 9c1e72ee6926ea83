/*
 * Holds version data: a name, an int version, a download link, a support string and an
 * updateNecessary level, with three constants naming the levels 0, 1 and 2.
 */
package com.bj.basi.shop.baen;

public class VersionInfo extends BaseBean {
    public static final int VERSION_PASS = 0;//同级
    public static final int VERSION_SHOULD_UPDATE = 1;//建议升级
    public static final int VERSION_MUST_UPDATE = 2;//强制升级
    private String downloadLink;
    private String name;
    private String support;
    /**
     * A plain int. Nothing in this class limits it to the three VERSION_ constants, and it
     * defaults to 0, the same value as VERSION_PASS.
     */
    private int updateNecessary;
    private int version;

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getName() {
        return name;
    }

    public String getSupport() {
        return support;
    }

    public int getUpdateNecessary() {
        return updateNecessary;
    }

    public int getVersion() {
        return version;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setUpdateNecessary(int updateNecessary) {
        this.updateNecessary = updateNecessary;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
