/*
 * Finds views by id inside either a root View or an Activity, whichever constructor was used.
 * findViewByInfo unpacks a ViewInfo into the two-id lookup, which searches inside the parent view
 * first when a parent id is given.
 */
package com.weltevan.cn.event;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.view.View;

public class ViewFinder {

    private View view;
    private Activity activity;
    private PreferenceActivity preferenceActivity;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
        if (activity instanceof PreferenceActivity) {
            this.preferenceActivity = (PreferenceActivity) activity;
        }
    }

    public View findViewById(int viewId) {
        // The View root takes precedence, and the result is null when neither root was given.
        return view != null? view.findViewById(viewId): activity != null? activity.findViewById(viewId): null;
    }

    public View findViewByInfo(ViewInfo viewInfo){
        // viewId must hold an Integer, or this cast throws ClassCastException.
        return findViewById(((Integer) viewInfo.viewId).intValue(),viewInfo.parentId);
    }

    public View findViewById(int viewId, int parentId) {
        View parentView = null;
        // A parentId of zero or less means no parent, and a parent that cannot be found falls back
        // to a search of the whole root.
        if (parentId > 0) {
            parentView = findViewById(parentId);
        }

        View view;
        if (parentView != null) {
            view = parentView.findViewById(viewId);
        } else {
            view = findViewById(viewId);
        }
        return view;
    }
}
