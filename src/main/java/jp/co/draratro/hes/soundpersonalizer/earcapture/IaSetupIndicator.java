/*
 * Adds no behaviour to Toolbar; its look and navigation come from Toolbar and the layout's
 * attributes.
 */
package jp.co.draratro.hes.soundpersonalizer.earcapture;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar at the top of each setup step; BaseFragment.setToolbar makes it the activity's action bar, whose Up
 * button reaches IaSetupActivity as android.R.id.home.
 */
public class IaSetupIndicator extends Toolbar {

    /**
     * Layout inflation calls this two-argument constructor, which lets the view be declared in
     * XML.
     */
    public IaSetupIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
