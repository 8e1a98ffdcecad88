package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.ConfirmDialogBinding;
import app.util.ResourceReader;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import res.RawIds;
import res.StringIds;

/**
 * A dialog fragment showing a scrollable message, with views above and below
 * it shown or hidden as the message scrolls.
 * Instances are made with {@link Factory#create()}.
 */
public final
class ConfirmDialogFragment
extends
DialogFragment {
  /** The one and only factory for "ConfirmDialogFragment". */
  public static final Factory Factory = new Factory(null);

  private static final String TAG = ConfirmDialogFragment.class.getSimpleName();
  public static final String className = ConfirmDialogFragment.class.getName();

  /** The one and only factory for `ConfirmDialogFragment`.
   */
  public static final
  class Factory {
    /**
     * The marker is ignored; this only delegates to the private constructor.
     */
    public Factory(DefaultConstructorMarker marker) {
      this();
    }

    /** Constructs a new instance.
     */
    private Factory() {
      super();
    }

    /** Creates a new instance of `ConfirmDialogFragment`.
     */
    public final
    ConfirmDialogFragment create() {
      return new ConfirmDialogFragment();
    }
  }

  private ConfirmDialogBinding binding;

  /**
   * binding is set in onCreateDialog and cleared in onDestroyView, so call this only between them.
   */
  private
  ConfirmDialogBinding getBinding() {
    ConfirmDialogBinding binding = this.binding;
    Intrinsics.checkNotNull(binding);
    return binding;
  }

  /**
   * With the appendix, the message is top text, separator, then appendix. Without a context or an
   * appendix, the separator is dropped as well.
   */
  private
  String buildMessage() {
    String topString = getString(StringIds.CONFIRM_MESSAGE);
    Intrinsics.checkNotNullExpressionValue(topString, "getString(...)");
    String separator = getString(StringIds.CONFIRM_MESSAGE_SEPARATOR);
    Intrinsics.checkNotNullExpressionValue(separator, "getString(...)");
    Context context = getContext();
    if (context != null) {
      String appendix = ResourceReader.readRawResource(context, RawIds.CONFIRM_APPENDIX);
      if (appendix != null) {
        separator += appendix;
        return topString + separator;
      }
    }
    return topString;
  }

  private static
  void ignoreClick(DialogInterface dialog, int which) { }

  private
  void forwardScroll(boolean topVisible, boolean bottomVisible) {
    setButtonVisibility(topVisible, bottomVisible);
  }

  /**
   * GONE rather than INVISIBLE, so hidden views give up their layout space.
   */
  private
  void setButtonVisibility(boolean topVisible, boolean bottomVisible) {
    getBinding().topView.setVisibility(topVisible ? View.VISIBLE : View.GONE);
    getBinding().bottomView.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public
  void onDestroyView() {
    super.onDestroyView();
    // Drops the binding so it is not held after onDestroyView.
    binding = null;
  }

  @Override
  public
  Dialog onCreateDialog(Bundle savedState) {
    Activity activity = getActivity();

    // Without getActivity(), the default dialog is returned and binding stays null.
    if (activity == null) {
      Dialog dialog = super.onCreateDialog(savedState);
      Intrinsics.checkNotNullExpressionValue(dialog, "onCreateDialog(...)");
      return dialog;
    }
    binding = ConfirmDialogBinding.inflate(activity.getLayoutInflater());
    // Scroll changes decide which of the top and bottom views are shown.
    getBinding().scrollView.setScrollChangeListener(this::forwardScroll);
    getBinding().messageText.setText(buildMessage());
    // The confirm button needs no action of its own, so its listener ignores the click.
    Dialog created = (new androidx.appcompat.app.AlertDialog.Builder(activity)
    .setView(getBinding().getRoot())
    .setPositiveButton(StringIds.CONFIRM_BUTTON, ConfirmDialogFragment::ignoreClick)
    .create());
    Intrinsics.checkNotNullExpressionValue(created, "create(...)");
    created.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return created;
  }

}
