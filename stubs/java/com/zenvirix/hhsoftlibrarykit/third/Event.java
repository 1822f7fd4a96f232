// Stand-in for the share and pay result events of the maker's third-party wrapper (its WeChat, Alipay
// and Weibo SDKs can't be had here). Posted on EventBus.
package com.zenvirix.hhsoftlibrarykit.third;

public class Event {
    /** Results the app reads: 1 = done, 3 = cancelled by the user, anything else = failed. */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    public static class ThirdPayEvent {
        private final int payResult;

        public ThirdPayEvent(int payResult) {
            this.payResult = payResult;
        }

        public int getPayResult() {
            return payResult;
        }
    }

    public static class ThirdShareEvent {
        private final int shareResult;

        public ThirdShareEvent(int shareResult) {
            this.shareResult = shareResult;
        }

        public int getShareResult() {
            return shareResult;
        }
    }
}
