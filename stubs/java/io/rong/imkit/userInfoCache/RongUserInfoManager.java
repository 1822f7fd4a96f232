// Stand-in for the Rong IMKit user info cache (not served by any registry): an in-memory cache filled
// by refreshUserInfoCache and, on a miss, by the app's user info provider; the kit's screens listen
// to it to redraw names.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongUserInfoManager {
    private static RongUserInfoManager instance;

    private final Map<String, UserInfo> cache = new HashMap<>();
    /** Users the provider is being asked about, so a provider that reads the cache asks once. */
    private final Set<String> asking = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private RongIM.UserInfoProvider provider;

    public interface Listener {
        void onUserInfoUpdated(UserInfo userInfo);
    }

    public static synchronized RongUserInfoManager getInstance() {
        if (instance == null) {
            instance = new RongUserInfoManager();
        }
        return instance;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }

    /**
     * The cached info, or on a miss what the provider answers (it may answer null now and refresh
     * the cache later).
     */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info;
        synchronized (this) {
            info = cache.get(userId);
            if (info != null || provider == null || !asking.add(userId)) {
                return info;
            }
        }
        try {
            info = provider.getUserInfo(userId);
        } finally {
            synchronized (this) {
                asking.remove(userId);
            }
        }
        if (info != null) {
            setUserInfo(info);
        }
        return info;
    }

    public void setUserInfo(UserInfo userInfo) {
        List<Listener> toTell;
        synchronized (this) {
            cache.put(userInfo.getUserId(), userInfo);
            toTell = new ArrayList<>(listeners);
        }
        for (Listener l : toTell) {
            l.onUserInfoUpdated(userInfo);
        }
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
