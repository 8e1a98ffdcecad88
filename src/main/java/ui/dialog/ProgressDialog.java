/*
 * A dialog that applies a fixed theme and shows the progress layout as soon as it is built.
 */
package ui.dialog;

import res.LayoutIds;
import res.ResStyle;

import android.app.Dialog;
import android.content.Context;

public final class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context, ResStyle.dialogTheme);
        setContentView(LayoutIds.progressDialog);
    }
}
