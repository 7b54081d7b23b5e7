package com.mivorio.dev468896.app467435;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks entries by usage events matched on package name, then sorts the list.
 */
final class WeightedRanker
    implements ResultListener
{

    private WeightedRanker(ScoreSource scoresource)
    {
        host = scoresource;
        entriesByPackage = new HashMap<>();
    }

    WeightedRanker(ScoreSource scoresource, byte byte0)
    {
        this(scoresource);
    }

    @Override
    public final void onResults(List<RankedEntry> list, List<UsageEvent> list1)
    {
        Map<String, RankedEntry> map = entriesByPackage;
        map.clear();
        int j = list.size();
        for(int i = 0; i < j; i++)
        {
            RankedEntry rankedentry = list.get(i);
            rankedentry.weight = 0.0F;
            // Entries with the same package overwrite each other, so only the last one gains
            // weight.
            map.put(rankedentry.resolveInfo.activityInfo.packageName, rankedentry);
        }

        // Newer events count more; each older event's weight decays by 0.95
        float f = 1.0F;
        // The last event gets full weight; 0.95 decays only across matched events, so the third
        // match counts 0.9025.
        for(int k = list1.size() - 1; k >= 0; k--)
        {
            UsageEvent usageevent = list1.get(k);
            RankedEntry rankedentry1 = map.get(usageevent.activity.getPackageName());
            if(rankedentry1 != null)
            {
                rankedentry1.weight = rankedentry1.weight + usageevent.weight * f;
                f *= 0.95F;
            }
        }

        Collections.sort(list);
    }

    final ScoreSource host;
    private final Map<String, RankedEntry> entriesByPackage;
}
