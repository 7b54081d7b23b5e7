package com.mivorio.dev468896.app467435;

import java.util.List;

/**
 * Receives ranked entries together with the usage events that go with them.
 */
public interface ResultListener {
    void onResults(List<RankedEntry> results, List<UsageEvent> events);
}
