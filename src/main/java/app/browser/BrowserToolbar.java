/*
 * Wraps the back, forward, reload and cancel image buttons. Clicks become ToolbarAction values for
 * a single optional listener, and setActionEnabled lets page-load callbacks update button state.
 * Reload and cancel share one slot, with one visible at a time.
 */
package app.browser;

import android.view.View;
import android.widget.ImageView;

class BrowserToolbar {
    public enum ToolbarAction {
        BACK,
        FORWARD,
        RELOAD,
        CANCEL
    }

    interface ToolbarListener {
        void onAction(ToolbarAction action);
    }

    private final ImageView backButton;
    private final ImageView forwardButton;
    private final ImageView reloadButton;
    private final ImageView cancelButton;
    /**
     * May be null, in which case clicks are ignored; this lets the fragment detach itself in
     * onDestroyView.
     */
    private ToolbarListener listener;

    BrowserToolbar(
            ImageView backButton,
            ImageView forwardButton,
            ImageView reloadButton,
            ImageView cancelButton
    ) {
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.reloadButton = reloadButton;
        this.cancelButton = cancelButton;

        setupClickListeners();
    }

    /**
     * Each click handler reads the field at click time, so a listener set or cleared later takes
     * effect without re-registering.
     */
    private void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.BACK);
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.FORWARD);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.CANCEL);
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.RELOAD);
                }
            }
        });
    }

    /**
     * BACK and FORWARD toggle enabled state. RELOAD instead swaps visibility, and CANCEL has no
     * case, so calling with it does nothing.
     */
    void setActionEnabled(ToolbarAction action, boolean enabled) {
        switch (action) {
            case BACK:
                backButton.setEnabled(enabled);
                break;
            case FORWARD:
                forwardButton.setEnabled(enabled);
                break;
            case RELOAD:
                // Swap reload and cancel only while one of them is shown
                if (reloadButton.getVisibility() == View.VISIBLE
                        || cancelButton.getVisibility() == View.VISIBLE) {
                    // For example, onPageStarted passes false, hiding reload and showing cancel;
                    // onPageFinished passes true, restoring reload. If neither button is VISIBLE,
                    // the check above leaves both untouched.
                    if (enabled) {
                        reloadButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                    } else {
                        reloadButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    void setListener(ToolbarListener listener) {
        this.listener = listener;
    }
}
