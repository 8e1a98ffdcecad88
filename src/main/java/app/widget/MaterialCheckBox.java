package app.widget;

import res.AttrIds;
import res.StringIds;
import res.StyleableIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.i_2;

import app.overlay.ThemeOverlayWrapper;
import app.resources.MaterialResourceUtils;
import app.theme.ThemeUtils;

public class MaterialCheckBox extends v_2 {
    private static final int defStyleRes = StringIds.defaultCheckBoxStyle;
    /**
     * Row order must match the colorStates indices below; a leading minus means that state must be
     * absent.
     */
    private static final int[][] tintStates = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    private ColorStateList materialThemeColors;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.checkBoxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay-wrapped context goes to super, and attributes are then read from
        // getContext() so overlay values apply.
        super(ThemeOverlayWrapper.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        Context themedContext = this.getContext();
        TypedArray attributes = i_2.h(themedContext, attrs, StyleableIds.MaterialCheckBox, defStyleAttr, defStyleRes);
        // c_2.c is called here only when buttonTint is present.
        if (attributes.hasValue(StyleableIds.buttonTint)) {
            c_2.c(this, MaterialResourceUtils.getColorStateList(themedContext, attributes, StyleableIds.buttonTint));
        }

        // Defaults to false; the flag is acted on later, in onAttachedToWindow.
        this.useMaterialThemeColors = attributes.getBoolean(StyleableIds.useMaterialThemeColors, false);
        // All values are read before recycling; the array must not be touched after this.
        attributes.recycle();
    }

    /**
     * Built on first use and cached, so colors resolved from the theme at that moment are reused
     * on every later call.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialThemeColors == null) {
            int materialColorPrimary = ThemeUtils.resolveViewAttr(this, AttrIds.colorPrimary);
            int materialColorControlNormal = ThemeUtils.resolveViewAttr(this, AttrIds.colorControlNormal);
            int materialSurface = ThemeUtils.resolveViewAttr(this, AttrIds.colorSurface);
            int[] colorStates = new int[tintStates.length];
            // Enabled and checked uses the full primary color over surface; enabled unchecked uses
            // control color at 54%, and both disabled states use 38%.
            colorStates[0] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorPrimary, 1.0f);
            colorStates[1] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorControlNormal, 0.54f);
            colorStates[2] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorControlNormal, 0.38f);
            colorStates[3] = ThemeUtils.blendWithAlphaScale(materialSurface,
                    materialColorControlNormal, 0.38f);
            this.materialThemeColors = new ColorStateList(tintStates, colorStates);
        }

        return this.materialThemeColors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied at attach time only while c_2.b(this) returns null.
        if (this.useMaterialThemeColors && c_2.b(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    /**
     * Passing false hands null to c_2.c; the cached list is kept for a later true.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.c(this, this.getMaterialThemeColorsTintList());
        } else {
            c_2.c(this, null);
        }

    }
}
