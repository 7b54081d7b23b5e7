/*
 * Ranks entries by recent usage: each result pass zeroes every entry's weight, indexes the entries
 * by package name, adds decayed event weights to the matching entries, and sorts the list in place
 * by RankedEntry's own ordering.
 */
package com.mivorio.dev468896.app467435;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WeightedRanker
    implements ResultListener
{

    private WeightedRanker(ScoreSource source)
    {
        host = source;
        entriesByPackage = new HashMap<>();
    }

    WeightedRanker(ScoreSource source, byte unused)
    {
        this(source);
    }

    @Override
    public final void onResults(List<RankedEntry> entries, List<UsageEvent> events)
    {
        Map<String, RankedEntry> byPackage = entriesByPackage;
        // The map is reused across calls and cleared first; if two entries share a package name,
        // the later one wins.
        byPackage.clear();
        int count = entries.size();
        for(int i = 0; i < count; i++)
        {
            RankedEntry entry = entries.get(i);
            entry.weight = 0.0F;
            byPackage.put(entry.resolveInfo.activityInfo.packageName, entry);
        }

        // Newer events count more; each older event's weight decays by 0.95
        float factor = 1.0F;
        for(int k = events.size() - 1; k >= 0; k--)
        {
            UsageEvent event = events.get(k);
            RankedEntry match = byPackage.get(event.activity.getPackageName());
            if(match != null)
            {
                match.weight = match.weight + event.weight * factor;
                // The decay advances only on matching events, so three matches counted from the
                // newest get factors 1, 0.95 and 0.9025.
                factor *= 0.95F;
            }
        }

        Collections.sort(entries);
    }

    final ScoreSource host;
    private final Map<String, RankedEntry> entriesByPackage;
}
