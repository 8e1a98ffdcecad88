/*
 * Check box that can tint its button with colors taken from the current theme. The constructor
 * wraps the context in the Material theme overlay, applies an explicit buttonTint attribute if one
 * is present, and reads the useMaterialThemeColors flag. When the view is attached, the flag
 * installs a four-state tint list built from the primary, control-normal and surface colors, but
 * only if no tint is set yet. setUseMaterialThemeColors switches that tint on or off later.
 */
package app.widget;

import res.AttrIds;
import res.ResStyle;
import res.StyleableIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.google.android.material.resources.MaterialResources;
import app.theme.ThemeUtils;

public class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Default style resource used both for the theme overlay and for the attribute lookup.
     */
    private static final int defStyleRes = ResStyle.defaultCheckBoxStyle;
    /**
     * Rows pair with colorStates by index: enabled and checked, enabled and unchecked, disabled
     * and checked, disabled and unchecked. A negative id means that state must be absent.
     */
    private static final int[][] tintStates = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    /**
     * Built on first use and reused after that.
     */
    private ColorStateList materialThemeColors;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.checkBoxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay-wrapped context goes to the super constructor, so getContext below returns
        // the themed context used for the attribute lookup.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        Context themedContext = this.getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, StyleableIds.MaterialCheckBox, defStyleAttr, defStyleRes);
        // CompoundButtonCompat.setButtonTintList is called here only when buttonTint is present.
        if (attributes.hasValue(StyleableIds.buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, StyleableIds.buttonTint));
        }

        this.useMaterialThemeColors = attributes.getBoolean(StyleableIds.useMaterialThemeColors, false);
        // Recycled after the last read, because the TypedArray must not be touched afterwards.
        attributes.recycle();
    }

    /**
     * Blends each foreground color over the surface color at an alpha scale. Primary is used at
     * 1.0 for enabled checked, control-normal at 0.54 for enabled unchecked, and control-normal at
     * 0.38 for both disabled states.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialThemeColors == null) {
            int materialColorPrimary = ThemeUtils.resolveViewAttr(this, AttrIds.colorPrimary);
            int materialColorControlNormal = ThemeUtils.resolveViewAttr(this, AttrIds.colorControlNormal);
            int materialSurface = ThemeUtils.resolveViewAttr(this, AttrIds.colorSurface);
            int[] colorStates = new int[tintStates.length];
            colorStates[0] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorPrimary, 1.0f);
            colorStates[1] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorControlNormal, 0.54f);
            colorStates[2] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorControlNormal, 0.38f);
            colorStates[3] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorControlNormal, 0.38f);
            // The ColorStateList picks the first row whose states match the view, so row order
            // matters.
            this.materialThemeColors = new ColorStateList(tintStates, colorStates);
        }

        return this.materialThemeColors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied at attach time only while the button tint list is null.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    /**
     * Passing false sets a null button tint list; the cached list is kept for a later true.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }

    }
}
