package com.mivorio.dev468896.app467435;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state that carries one extra int after the base state.
 */
class SlidingPanel$SavedState extends View.BaseSavedState {
	int savedValue;
	
	private SlidingPanel$SavedState(Parcel source) {
		super(source);
		// Must read fields in the same order writeToParcel writes them: base state first, then
		// savedValue.
		savedValue = source.readInt();
	}

	/**
	 * The byte parameter is ignored; it only gives a second, package-visible constructor signature
	 * for the creator to call.
	 */
	SlidingPanel$SavedState(Parcel source, byte marker) {
		this(source);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(savedValue);
	}
	
	public static final Parcelable.Creator<SlidingPanel$SavedState> CREATOR = new SlidingPanelSavedStateCreator();
}
