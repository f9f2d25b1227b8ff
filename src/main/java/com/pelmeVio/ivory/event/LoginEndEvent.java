/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.pelmeVio.ivory.event;

/**
 * 微信登陆结束事件
 */

public class LoginEndEvent {

    public LoginEndEvent() {

    }
}
