/*
 * Immutable event value carrying a follow state string and the id of the user whose follow state
 * changed, both set at construction.
 */
package com.aldalix.yayixuetang.event;

public class RefreshFollowStateEvent {
    public RefreshFollowStateEvent(String isFollow,String changeUserID) {
        this.isFollow = isFollow;
        this.changeUserID = changeUserID;
    }

    private String isFollow;
    private String changeUserID;

    public String getIsFollow() {
        return isFollow;
    }

    public String getChangeUserID() {
        return changeUserID;
    }
}
