/*
 * Linear layout that reads its animation duration from XML attributes, defaulting to 300 ms, and
 * loads a fade animation when inflated. Its SavedState parcels a single int after the base view
 * state.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

    private boolean isOpen = false;
    private Animation fadeAnimation = null;
    private int animationDuration = 300;
    Animation.AnimationListener animationListener = new SlidingPanelAnimationListener(this);

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                StyleableAttrs.SlidingPanel, 0, 0);

        // Falls back to 300 when the attribute is absent; the TypedArray is recycled right after,
        // since its values are no longer needed.
        animationDuration = styledAttributes.getInt(R.styleable.SlidingPanel_animationDuration, 300);
        styledAttributes.recycle();

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

        String log = "SlidingPanel construct isOpen: " + isOpen;
    }

    static class SavedState extends View.BaseSavedState {
        int savedValue;

        private SavedState(Parcel source) {
            super(source);
            // Read after the base state, in the same order writeToParcel writes them.
            savedValue = source.readInt();
        }

        /**
         * Package-private entry for the separate creator class, which cannot call the private
         * constructor; the byte is ignored.
         */
        SavedState(Parcel source, byte marker) {
            this(source);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedValue);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SlidingPanelSavedStateCreator();
    }
}
