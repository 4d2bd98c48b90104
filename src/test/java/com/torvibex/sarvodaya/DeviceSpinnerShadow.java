package com.torvibex.sarvodaya;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own AbsSpinner shadow calls the selection listener at once on setSelection, and the layout
 * that follows calls it again. A device calls it once, from layout: so does this shadow (robolectric.properties).
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, real).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    public interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
