/*
 * Parcelable creator for SlidingPanel.SavedState: createFromParcel reads one state through the
 * byte-tagged constructor, and newArray returns an array of nulls of the requested size.
 */
package com.mivorio.dev468896.app467435;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores a SlidingPanel.SavedState from a parcel.
 */
final class SlidingPanelSavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
    @Override
    public SlidingPanel.SavedState createFromParcel(Parcel source) {
        return new SlidingPanel.SavedState(source, (byte) 0);
    }

    @Override
    public SlidingPanel.SavedState[] newArray(int size) {
        return new SlidingPanel.SavedState[size];
    }
}
