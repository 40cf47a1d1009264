/*
 * The processing server's reply: code 0 on success, and data whose shape depends on the endpoint.
 */
package com.prilania.ai.entitys;

public class BaseCodeRespone {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
