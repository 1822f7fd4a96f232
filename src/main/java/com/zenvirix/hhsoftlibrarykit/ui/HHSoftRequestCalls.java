/*
 * Groups calls per key, creating each key's list on first use. cancelAll cancels every call of
 * every key and then forgets them.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The requests a page has started, by key, so that they are cancelled when the page goes away.
 */
class HHSoftRequestCalls {
    private final Map<String, List<Call<?>>> calls = new HashMap<>();

    void add(String key, Call<?> call) {
        // A null call is ignored rather than stored.
        if (null == call) {
            return;
        }
        List<Call<?>> keyCalls = calls.get(key);
        if (null == keyCalls) {
            keyCalls = new ArrayList<>();
            calls.put(key, keyCalls);
        }
        keyCalls.add(call);
    }

    void cancelAll() {
        for (List<Call<?>> keyCalls : calls.values()) {
            for (Call<?> call : keyCalls) {
                call.cancel();
            }
        }
        // After clearing, a second cancelAll does nothing.
        calls.clear();
    }
}
