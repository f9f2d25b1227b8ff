/*
 * Carries the result of a login attempt. It holds a type tag (EVENT_WXLOGIN is the only constant
 * defined), an optional error code, and an auth code and handler object that are set after
 * construction. Fields that are never set keep Java defaults: code and handler are null and
 * errCode is 0.
 */
package com.pelmeVio.ivory.event;

/**
 * 微信登陆事件
 */

public class LoginEvent {
    public static int EVENT_WXLOGIN = 0x0001;
    private int type;
    private String code;
    private int errCode;
    private Object objHandler;

    public LoginEvent(int type) {
        this.type = type;
    }

    public LoginEvent(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setObject(Object objHandler) {
        this.objHandler = objHandler;
    }

    public Object getObjHandler() {
        return objHandler;
    }

    public int getType() {
        return type;
    }
}
