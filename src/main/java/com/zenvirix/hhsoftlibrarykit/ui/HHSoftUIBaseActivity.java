/*
 * Builds the screen in onCreate, so containerView exists only once super.onCreate has returned.
 * Permission checks and requests share one request code, and onRequestPermissionsResult splits the
 * answer into a granted or a denied callback. onDestroy cancels every registered call before the
 * activity is torn down.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The base of every screen. Its layout is a vertical {@link #contentView()} holding the top bar
 * ({@link #topViewManager()}) and, filling the rest, the {@link #containerView()} that the page puts
 * its content into; views added to contentView later go below the container. The requests the
 * page registers with {@link #addRequestCallToMap} are cancelled when it is destroyed.
 */
public class HHSoftUIBaseActivity extends AppCompatActivity {
    /**
     * Marks this base's own permission requests, so results for other request codes are left to
     * subclasses.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x4848;

    private HHSoftDefaultTopViewManager topViewManager;
    private LinearLayout contentView;
    private FrameLayout baseFrameView;
    private FrameLayout containerView;
    private final HHSoftRequestCalls requestCalls = new HHSoftRequestCalls();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first so the top bar sits at the top of the vertical layout.
        topViewManager = new HHSoftDefaultTopViewManager(this);
        contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(topViewManager.topView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        baseFrameView = new FrameLayout(this);
        containerView = new FrameLayout(this);
        baseFrameView.addView(containerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 makes the frame take whatever height the top bar and any later
        // rows leave.
        contentView.addView(baseFrameView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(contentView);
    }

    /**
     * The activity itself; the fragment base returns its activity instead.
     */
    protected Context getPageContext() {
        return this;
    }

    protected HHSoftDefaultTopViewManager topViewManager() {
        return topViewManager;
    }

    /**
     * The root of the page, a vertical LinearLayout.
     */
    protected LinearLayout contentView() {
        return contentView;
    }

    /**
     * The body of the page, under the top bar.
     */
    protected ViewGroup containerView() {
        return containerView;
    }

    /**
     * Holds containerView and the views laid over it.
     */
    FrameLayout baseFrameView() {
        return baseFrameView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewByID(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Keeps a started request so that it is cancelled when the page is destroyed.
     */
    protected void addRequestCallToMap(String key, Call<?> call) {
        requestCalls.add(key, call);
    }

    /**
     * @return true if every permission of the group is granted
     */
    protected boolean checkPermission(String[] permissions) {
        // An empty array counts as all granted.
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the group; the result arrives in {@link #permissionsGranted()} or
     * {@link #permissionsDenied(List)}. The tip is shown when the user has refused before.
     */
    protected void requestPermission(String tip, String[] permissions) {
        for (String permission : permissions) {
            // The tip is shown at most once, for the first permission the user has refused before.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                if (!TextUtils.isEmpty(tip)) {
                    HHSoftTipUtils.getInstance().showToast(this, tip);
                }
                break;
            }
        }
        // The group is requested even when some of its permissions are already granted.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * Every permission of the last request was granted.
     */
    protected void permissionsGranted() {
    }

    /**
     * Some permissions of the last request were refused.
     */
    protected void permissionsDenied(List<String> deniedPermissions) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super always runs; only this base's own request code is handled below.
        if (REQUEST_CODE_PERMISSION != requestCode) {
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as denied: two permissions with an empty
            // grantResults give two denials.
            if (i >= grantResults.length || PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // Exactly one of the two hooks runs for each answered request.
        if (deniedPermissions.isEmpty()) {
            permissionsGranted();
        } else {
            permissionsDenied(deniedPermissions);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every registered call, so no registered request outlives the screen.
        requestCalls.cancelAll();
        super.onDestroy();
    }
}
