/*
 * Gives typed access to the views of a RelativeLayout-rooted capture screen. inflate creates the
 * tree and optionally attaches it, then bind resolves twelve required children by id into final
 * fields. Every child here is a plain view or widget with no nested holder, so a successful bind
 * does nothing beyond the lookups and one cast. Any absent id makes bind throw a
 * NullPointerException that names it, so no holder is built with a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import jp.co.draratro.hes.soundpersonalizer.earcapture.DebugView;

import res.LayoutIds;
import res.ViewIds;

public final class EarCaptureBinding {
    private final RelativeLayout rootView;

    public final Button button;

    public final ImageView earR;

    public final TextView bottomText;

    public final LinearLayout layFooter;

    public final TextView micNaming;

    /**
     * Typed as the custom DebugView, so a layout entry of another class under the imu id fails the
     * bind with ClassCastException.
     */
    public final DebugView imu;

    public final ImageView micR;

    public final TextView progressStatus;

    public final RelativeLayout infoArea;

    /**
     * The view under the progress id is a LinearLayout container, and progressBar is an ImageView;
     * neither is a ProgressBar widget.
     */
    public final LinearLayout progress;

    public final ImageView progressBar;

    public final TextureView txvPreview;

    /**
     * Only bind calls this, with every argument already checked as non-null. The parameter order
     * matches the lookup order in bind.
     */
    private EarCaptureBinding(RelativeLayout rootView, Button button, ImageView earR,
                              TextView bottomText, LinearLayout layFooter, TextView micNaming,
                              DebugView imu, ImageView micR, TextView progressStatus,
                              RelativeLayout infoArea, LinearLayout progress, ImageView progressBar,
                              TextureView txvPreview) {
        this.rootView = rootView;
        this.button = button;
        this.earR = earR;
        this.bottomText = bottomText;
        this.layFooter = layFooter;
        this.micNaming = micNaming;
        this.imu = imu;
        this.micR = micR;
        this.progressStatus = progressStatus;
        this.infoArea = infoArea;
        this.progress = progress;
        this.progressBar = progressBar;
        this.txvPreview = txvPreview;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static EarCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Inflating with attachToRoot false returns the inflated root itself, which bind needs.
        // Attaching is done separately below and throws NullPointerException if attachToParent is
        // true while parent is null.
        View root = inflater.inflate(LayoutIds.inflate_earcapture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EarCaptureBinding bind(View rootView) {
        int id;
        // The label lets every failed lookup share one error path. id is written before each
        // lookup so that path can tell which view was missing: a layout lacking only micNaming
        // reports ViewIds.micNaming, since button through layFooter passed.
        missingId: {
            id = ViewIds.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ViewIds.earR;
            ImageView earR = ViewBindings.findChildViewById(rootView, id);
            if (earR == null) {
                break missingId;
            }

            id = ViewIds.bottomText;
            TextView bottomText = ViewBindings.findChildViewById(rootView, id);
            if (bottomText == null) {
                break missingId;
            }

            id = ViewIds.layFooter;
            LinearLayout layFooter = ViewBindings.findChildViewById(rootView, id);
            if (layFooter == null) {
                break missingId;
            }

            id = ViewIds.micNaming;
            TextView micNaming = ViewBindings.findChildViewById(rootView, id);
            if (micNaming == null) {
                break missingId;
            }

            id = ViewIds.imu;
            DebugView imu = ViewBindings.findChildViewById(rootView, id);
            if (imu == null) {
                break missingId;
            }

            id = ViewIds.micR;
            ImageView micR = ViewBindings.findChildViewById(rootView, id);
            if (micR == null) {
                break missingId;
            }

            id = ViewIds.progressStatus;
            TextView progressStatus = ViewBindings.findChildViewById(rootView, id);
            if (progressStatus == null) {
                break missingId;
            }

            id = ViewIds.infoArea;
            RelativeLayout infoArea = ViewBindings.findChildViewById(rootView, id);
            if (infoArea == null) {
                break missingId;
            }

            id = ViewIds.progress;
            LinearLayout progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.txvPreview;
            // Checked last, so a layout lacking both button and txvPreview reports only button.
            TextureView txvPreview = ViewBindings.findChildViewById(rootView, id);
            if (txvPreview == null) {
                break missingId;
            }

            // The RelativeLayout cast runs after all lookups; a root of another class throws
            // ClassCastException here.
            return new EarCaptureBinding((RelativeLayout) rootView, button, earR,
                    bottomText, layFooter, micNaming, imu,
                    micR, progressStatus, infoArea, progress, progressBar,
                    txvPreview);
        }
        // getResourceName gives the package-qualified entry name of the id, so the message is
        // readable without the numeric value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
