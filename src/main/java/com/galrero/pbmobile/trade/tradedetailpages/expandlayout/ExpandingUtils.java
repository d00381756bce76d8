/*
 * Finds the expanding-layout delegate for a context and uses it to hold back list refreshes while
 * content is animating. The delegate is either the context itself or the first visible fragment in
 * its support fragment manager that implements the interface. Refreshes are posted to the main
 * looper, and a static single-thread executor runs queued background tasks.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExpandingUtils {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private ExpandingUtils() {

    }

    /**
     * 获取 Layout 对象， 通过 Activity 获取 Fragment 对象，如果没有返回 null
     */
    public static IExpandingListLayout getParentDelegate(Context context) {
        // Stays null, and is returned as null, when the context is neither a delegate nor an
        // activity, or when no visible fragment qualifies.
        IExpandingListLayout fragment = null;
        if (context instanceof IExpandingListLayout) {
            return (IExpandingListLayout) context;
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            if (fragmentList == null) {
                return null;
            } else if (fragmentList.size() == 0) {
                return null;
            } else {
                // Fragments are checked in the order the manager returns them, and the first
                // visible delegate ends the search.
                for (Fragment fragment1 : fragmentList) {
                    if (fragment1 != null) {
                        if (fragment1.isVisible()) {
                            if (fragment1 instanceof IExpandingListLayout) {
                                fragment = (IExpandingListLayout) fragment1;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return fragment;
    }

    public static void notifyDataChangedIfNotExpanding(Context context, final OnRefreshListData listener) {
        if (context == null) {
            return;
        }

        // Only an animation in progress blocks the refresh; a missing delegate does not.
        IExpandingListLayout parent = ExpandingUtils.getParentDelegate(context);
        if (parent != null) {
            if (parent.isContentExpanding()) {
                return;
            }
        }

        if (listener == null) {
            return;
        }
        // The refresh is posted even when the caller is already on the main thread, so it always
        // runs later, never inside this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRefreshListData();
            }
        });
    }

    /**
     * Gives false when no delegate is found.
     */
    public static boolean isParentExpanding(Context context) {
        boolean expanding = false;

        IExpandingListLayout parent = ExpandingUtils.getParentDelegate(context);
        if (parent != null) {
            if (parent.isContentExpanding()) {
                return true;
            }
        }

        return expanding;
    }

    /**
     * The executor is shared by every caller and has one thread, so tasks run one at a time in the
     * order they were queued.
     */
    public static void queue(Runnable task) {
        executor.execute(task);
    }

    public interface OnRefreshListData {
        void onRefreshListData();
    }}
