/*
 * Describes a route entry by id and code, with a native url, a web url, a head flag and a memo,
 * all exposed through plain accessors without checks.
 */
package com.bj.basi.shop.baen;

public class RouterInfo extends BaseBean {
    private String code;
    private boolean head;
    /**
     * Defaults to 0, and head to false, until set; the String fields stay null.
     */
    private int id;
    private String memo;
    private String nativeUrl;
    private String webUrl;


    public String getCode() {
        return this.code;
    }


    public int getId() {
        return this.id;
    }


    public String getMemo() {
        return this.memo;
    }


    public String getNativeUrl() {
        return this.nativeUrl;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    /**
     * Uses the is prefix because head is a boolean.
     */
    public boolean isHead() {
        return this.head;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
