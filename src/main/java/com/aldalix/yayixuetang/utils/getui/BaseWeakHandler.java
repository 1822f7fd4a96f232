/*
 * Handler base that keeps its target only weakly and passes each message on to
 * processHandlerMessage only while the target is still reachable and, for a support Fragment,
 * still has a context.
 */
package com.aldalix.yayixuetang.utils.getui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseWeakHandler<T> extends Handler {
    private WeakReference<T> mFragmentReference;

    public BaseWeakHandler(T obj) {
        mFragmentReference = new WeakReference<>(obj);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (mFragmentReference.get() == null) {
            return;
        }
        // A detached Fragment returns a null context, so messages for it are dropped here.
        if (mFragmentReference.get() instanceof Fragment) {
            //解决Fragment报错，context是null
            Fragment fragment = (Fragment) mFragmentReference.get();
            if (fragment.getContext() == null) {
                return;
            }
        }
        processHandlerMessage(msg);
    }

    public abstract void processHandlerMessage(Message msg);
}
