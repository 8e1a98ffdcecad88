/*
 * Wraps a layout whose root is a single Button; getRoot returns the same button that bind
 * received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

public final class ContentBinding {
  private final Button rootView;

  private ContentBinding(Button rootView) {
    this.rootView = rootView;
  }

  public Button getRoot() {
    return rootView;
  }

  /**
   * The layout root is the button itself, so no child lookup is needed. A non-Button root throws
   * ClassCastException.
   */
  public static ContentBinding bind(View rootView) {
    // Without this check a null root would pass the cast and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentBinding((Button) rootView);
  }
}
