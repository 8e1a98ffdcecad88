/*
 * Binds a RelativeLayout-rooted progress layout to typed fields for its progress bar and label.
 * inflate creates the view hierarchy and passes it to bind, which looks up each required child by
 * ID and either builds the binding or throws, naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class ProgressLayoutBinding {
  private final RelativeLayout rootView;

  public final ProgressBar progressBar;

  public final TextView label;

  private ProgressLayoutBinding(RelativeLayout rootView, ProgressBar progressBar, TextView label) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.label = label;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ProgressLayoutBinding bind(View rootView) {
    int id;
    // Any missing child breaks out of this block with id still holding the ID that failed, so if
    // the progress bar exists but the label does not, the message names the label resource.
    missingId: {
      id = ViewIds.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ProgressLayoutBinding((RelativeLayout) rootView, progressBar, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProgressLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProgressLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
