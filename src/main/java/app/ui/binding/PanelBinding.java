/*
 * Wraps a layout whose root is a single Button; getRoot returns the button passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

public final class PanelBinding {
  private final Button rootView;

  private PanelBinding(Button rootView) {
    this.rootView = rootView;
  }

  public Button getRoot() {
    return rootView;
  }

  /**
   * The layout root is the button itself, so no child lookup is needed. A non-Button root throws
   * ClassCastException.
   */
  public static PanelBinding bind(View rootView) {
    // A null root would pass the cast unchanged, so it is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PanelBinding((Button) rootView);
  }
}
