package com.mivorio.dev468896.app467435;

import android.view.View;
import android.view.ViewStub;

public final class ViewUtils {
    /**
     * Inflates the layout into the view stub.
     * @return The inflated view, or null when the view is not a stub.
     */
    public static View inflateStub(View stub, int layoutId) {
        if (!(stub instanceof ViewStub)) {
            return null;
        }
        ((ViewStub) stub).setLayoutResource(layoutId);
        return ((ViewStub) stub).inflate();
    }
}
