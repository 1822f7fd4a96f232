// Stand-in for the Rong push channel type (not served by any registry).
package io.rong.push;

public enum PushType {
    RONG
}
