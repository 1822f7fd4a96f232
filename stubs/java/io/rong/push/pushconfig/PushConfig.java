// Stand-in for the Rong push configuration (not served by any registry); the app uses the default
// one, which enables no vendor channel.
package io.rong.push.pushconfig;

public class PushConfig {

    public static class Builder {
        public PushConfig build() {
            return new PushConfig();
        }
    }
}
