package com.pelmeVio.ivory.frame;

/**
 * Envelope of every API answer: {code, message, data}. Code 0 means success.
 */
public class BaseResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
