/*
 * Binds a RelativeLayout-rooted layout to two required plain views, loading and middleView.
 * inflate creates and optionally attaches the tree, and bind checks both ids in that order,
 * throwing NullPointerException that names the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class SpacerPairBinding {
    private final RelativeLayout rootView;

    public final View loading;

    public final View middleView;

    private SpacerPairBinding(RelativeLayout rootView, View loading, View middleView) {
        this.rootView = rootView;
        this.loading = loading;
        this.middleView = middleView;
    }

    public static SpacerPairBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot is false, so the layout's own root is returned for bind; if attachToParent
        // is true, parent must be non-null.
        View root = inflater.inflate(LayoutIds.spacer_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpacerPairBinding bind(View rootView) {
        int id;
        // id holds the lookup in progress, so if loading is absent the error names ViewIds.loading
        // and middleView is never checked.
        missingId: {
            id = ViewIds.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = ViewIds.middleView;
            View middleView = ViewBindings.findChildViewById(rootView, id);
            if (middleView == null) {
                break missingId;
            }

            return new SpacerPairBinding((RelativeLayout) rootView, loading, middleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
