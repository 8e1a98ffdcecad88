/*
 * Binds the sound setup screen, rooted in a ConstraintLayout, to typed fields for its header,
 * texts, separators, check box, custom scroll view, icons and a footer button. inflate builds the
 * hierarchy and passes it to bind. bind looks up each required child in a fixed order, wraps the
 * footer view in its own SecondaryButtonBinding, and either returns a fully populated binding or
 * throws on the first missing ID. Every field is final and non-null once construction succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;
import jp.co.draratro.hes.soundpersonalizer.widget.SoundPersonalizerScrollView;

public final class SoundSetupBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout layout;

  public final CheckBox checkBox;

  public final RelativeLayout headerLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final View separatorTop;

  public final View separatorBottom;

  public final TextView summaryText;

  public final SoundPersonalizerScrollView scrollView;

  public final ImageView icon;

  /**
   * Holds a nested binding rather than a raw view, so callers reach the footer button through
   * footerBinding.getRoot().
   */
  public final SecondaryButtonBinding footerBinding;

  public final ImageView badgeIcon;

  private SoundSetupBinding(ConstraintLayout rootView, LinearLayout layout, CheckBox checkBox,
      RelativeLayout headerLayout, TextView titleText, TextView subtitleText, View separatorTop,
      View separatorBottom, TextView summaryText, SoundPersonalizerScrollView scrollView,
      ImageView icon, SecondaryButtonBinding footerBinding, ImageView badgeIcon) {
    this.rootView = rootView;
    this.layout = layout;
    this.checkBox = checkBox;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.separatorTop = separatorTop;
    this.separatorBottom = separatorBottom;
    this.summaryText = summaryText;
    this.scrollView = scrollView;
    this.icon = icon;
    this.footerBinding = footerBinding;
    this.badgeIcon = badgeIcon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches the descendants of rootView, and the cast to a concrete widget type fails
   * with ClassCastException if a view with that ID has a different type.
   */
  public static SoundSetupBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it names exactly the first view that was
    // missing, for example separator_top when both separators are absent.
    missingId: {
      id = ViewIds.layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = ViewIds.check_box;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = ViewIds.header_layout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.separator_top;
      // The separators are bound as plain Views, so no cast is needed and any view type with these
      // IDs is accepted.
      View separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = ViewIds.separator_bottom;
      View separatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (separatorBottom == null) {
        break missingId;
      }

      id = ViewIds.summary_text;
      TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ViewIds.scroll_view;
      // The scroll view is the app's own SoundPersonalizerScrollView subclass, so the layout must
      // declare that class, not a plain ScrollView, under this ID.
      SoundPersonalizerScrollView scrollView = (SoundPersonalizerScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.footer_binding;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      // The footer view is checked for null above, so SecondaryButtonBinding.bind never reaches
      // its own null check here and only casts the view to Button.
      SecondaryButtonBinding binding__footerBinding = SecondaryButtonBinding.bind(footerBinding);

      id = ViewIds.badge_icon;
      ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      return new SoundSetupBinding((ConstraintLayout) rootView, layout, checkBox, headerLayout,
          titleText, subtitleText, separatorTop, separatorBottom, summaryText, scrollView, icon,
          binding__footerBinding, badgeIcon);
    }
    // getResourceName turns the numeric ID into its resource name, so the exception message shows
    // a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SoundSetupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and added by hand only when attachToParent is true; that
    // path requires a non-null parent.
    View root = inflater.inflate(LayoutIds.sound_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
