package com.mivorio.dev468896.app467435;

import android.content.Intent;

/**
 * Told which activity was chosen before it starts; returning true keeps it from starting.
 */
interface ActivityChooseListener {
    /**
     * Gets the model that made the choice and the intent it chose.
     */
    boolean onChooseActivity(ScoreSource source, Intent intent);
}
