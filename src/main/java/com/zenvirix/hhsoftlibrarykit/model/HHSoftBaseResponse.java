/*
 * Plain holder with public fields for one server reply, filled by other code. The empty
 * constructor leaves code at 0 and the other fields null.
 */
package com.zenvirix.hhsoftlibrarykit.model;

/**
 * A server reply: code (100 success, 101 no data, anything else an error), msg, the raw result
 * JSON text and the payload the data managers parse out of it.
 */
public class HHSoftBaseResponse<T> {
    public int code;
    public String msg;
    public String result;
    public T object;

    public HHSoftBaseResponse() {
    }
}
