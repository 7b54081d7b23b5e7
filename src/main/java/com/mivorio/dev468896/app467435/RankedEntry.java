package com.mivorio.dev468896.app467435;

import android.content.pm.ResolveInfo;

/**
 * An activity that takes the share intent, with the weight its past use gives it; sorts heaviest
 * first.
 */
final class RankedEntry implements Comparable<RankedEntry> {
    final ResolveInfo resolveInfo;
    float weight;

    RankedEntry(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int compareTo(RankedEntry other) {
        // The operands are reversed to sort in descending order: weight 2.0 sorts before 0.5.
        return Float.compare(other.weight, weight);
    }
}
