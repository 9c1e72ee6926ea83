/*
 * Carries one parsed reply. fastjson fills it by property name, then VolleyJsonRequest copies in
 * the code and message that parseBody read. code also serves as the error code through the
 * package-private getErrorCode and setErrorCode, and success means code 0. getData never returns
 * null; it gives "" when data is empty.
 */
package com.bj.basi.shop.network.volley;

import com.bj.common.util.AppUtils;

import java.io.Serializable;

public class VolleyResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int FAIL = 1;

    private static final int SUCCESS = 0;

    private String errorMessage; // 错误message
    /**
     * Starts at SUCCESS, so a reply that never sets a code counts as successful.
     */
    private int code = SUCCESS; // 错误子码, 默认为success
    private String message; // sucess或error msg
    private String data;
    private String jsonData;
    private int total;

    public int getCode() {
        return code;
    }

    public String getData() {
        return AppUtils.isEmpty(data) ? "" : data;
    }

    Integer getErrorCode() {
        return code;
    }

    String getErrorMessage() {
        return this.errorMessage;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    // 判断是不是成功
    boolean isSuccess() {
        return this.code == SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    void setErrorCode(Integer error) {
        // A null error resets code to SUCCESS instead of keeping the previous value.
        this.code = null != error ? error : SUCCESS;
    }

    void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
