/*
 * Delivers one untyped result; each receiver casts it to the type it expects.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * A one-shot callback. Callers pass lists, null or boxed values, so the argument is an Object.
 */
public interface HHSoftCallBack {
    void callBack(Object object);
}
