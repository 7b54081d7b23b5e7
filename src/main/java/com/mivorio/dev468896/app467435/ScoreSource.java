/*
 * Keeps one instance per history file name in a static map guarded by its own lock, holding the
 * activities that resolve the current share intent and the past choices read from that file.
 * setIntent must run before chooseActivity, because the chosen intent is copied from the stored
 * intent. Each choice is passed to the optional listener. Unless the listener stops it, the choice
 * is appended to the history (capped at 50 events), the whole history is written back as XML, and
 * the entries and history are handed to the ranker again.
 */
package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share provider's data: the activities that take the share intent, ranked by the share
 * history that is kept in the named history file (one source per file name).
 */
final class ScoreSource {
    private static final int MAX_HISTORY = 50;
    /**
     * Keyed by history file name. get reads and fills it under its own monitor, so two threads
     * asking for the same name share one instance.
     */
    private static final Map<String, ScoreSource> sources = new HashMap<>();

    private final Context context;
    private final String historyFileName;
    private final List<RankedEntry> entries = new ArrayList<>();
    private final List<UsageEvent> history = new ArrayList<>();
    /**
     * Is given the entries and the history after every intent change and after every recorded
     * choice.
     */
    private final ResultListener ranker = new WeightedRanker(this, (byte) 0);
    private Intent intent;
    private ActivityChooseListener listener;

    private ScoreSource(Context context, String historyFileName) {
        // Keeps the application context, so a cached source does not hold on to the first caller's
        // activity.
        this.context = context.getApplicationContext();
        this.historyFileName = historyFileName;
        // Runs once per file name, since get reuses the instance afterwards. A missing or
        // unreadable file leaves the history empty.
        readHistory();
    }

    static ScoreSource get(Context context, String historyFileName) {
        synchronized (sources) {
            ScoreSource source = sources.get(historyFileName);
            if (source == null) {
                source = new ScoreSource(context, historyFileName);
                sources.put(historyFileName, source);
            }
            return source;
        }
    }

    void setIntent(Intent intent) {
        this.intent = intent;
        // Cleared first, so a new intent's targets replace the old ones instead of being added to
        // them.
        entries.clear();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            entries.add(new RankedEntry(info));
        }
        ranker.onResults(entries, history);
    }

    void setListener(ActivityChooseListener listener) {
        this.listener = listener;
    }

    int getActivityCount() {
        return entries.size();
    }

    ResolveInfo getActivity(int index) {
        return entries.get(index).resolveInfo;
    }

    /**
     * The share intent aimed at the activity at index, or null when the listener stops it. The
     * choice is added to the history, which is saved and ranks the list anew.
     */
    Intent chooseActivity(int index) {
        // index is a position in entries as they are now ordered; an index out of range throws
        // IndexOutOfBoundsException from List.get.
        ResolveInfo info = getActivity(index);
        ComponentName name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        // Copied, so the stored intent never gets a component and can still be aimed at other
        // targets later.
        Intent choice = new Intent(intent);
        choice.setComponent(name);
        // The listener gets its own copy, so its changes do not reach the returned intent. When it
        // returns true, nothing is recorded or saved.
        if (listener != null && listener.onChooseActivity(this, new Intent(choice))) {
            return null;
        }
        // Each choice counts with weight 1.0 at the current wall-clock time.
        history.add(new UsageEvent(name, System.currentTimeMillis(), 1.0f));
        // The oldest events drop from the front, so the 51st choice removes the first one
        // recorded.
        while (history.size() > MAX_HISTORY) {
            history.remove(0);
        }
        writeHistory();
        ranker.onResults(entries, history);
        return choice;
    }

    private void readHistory() {
        try (InputStream in = context.openFileInput(historyFileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Only historical-record start tags are read; the root and any other tags are skipped.
            // A missing or unparsable time or weight throws, and the catch keeps the records read
            // before it.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    history.add(new UsageEvent(
                            ComponentName.unflattenFromString(parser.getAttributeValue(null, "activity")),
                            Long.parseLong(parser.getAttributeValue(null, "time")),
                            Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                }
            }
        } catch (Exception e) {
            // No history yet, or an unreadable one: start without.
        }
    }

    private void writeHistory() {
        // MODE_PRIVATE replaces the file's earlier content, so each write stores the in-memory
        // history as a whole.
        try (FileOutputStream out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            for (UsageEvent event : history) {
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", event.activity.flattenToString());
                serializer.attribute(null, "time", String.valueOf(event.time));
                serializer.attribute(null, "weight", String.valueOf(event.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (Exception e) {
            // The history is kept in memory; only its copy on disk is lost.
        }
    }
}
