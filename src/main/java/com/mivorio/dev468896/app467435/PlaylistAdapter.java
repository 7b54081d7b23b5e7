/*
 * List adapter that fills one inflated row per play list item with a title, a duration plus
 * description line, a current-track marker, a date and a cache status line. Each row's child views
 * are looked up once and kept in a ViewHolder tag, so recycled rows only rebind text and images.
 * The play list and the optional CacheStateStore can be replaced at any time, and each setter
 * calls notifyDataSetChanged so the list redraws. With no play list the adapter reports zero rows.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Date;

public final class PlaylistAdapter
        extends BaseAdapter {
    private final int rowLayout;
    private LayoutInflater inflater;

    private Playlist playlist;
    /**
     * When true, descriptions are passed through Html.fromHtml and shown as plain text; otherwise
     * the raw string is shown.
     */
    private boolean useHtml;

    /**
     * Optional source of cache status and saved position for each item URI; when it is null, the
     * status line is blanked.
     */
    private CacheStateStore stateSource;

    public PlaylistAdapter(final Context context,
                           final Playlist playlist) {
        // Delegates with no state source, so rows show no status text until setStateSource is
        // called.
        this(context, playlist, null);
    }

    public PlaylistAdapter(final Context context,
                           final Playlist playlist,
                           final CacheStateStore stateSource) {
        inflater = LayoutInflater.from(context);

        this.playlist = playlist;
        this.stateSource = stateSource;

        rowLayout = R.layout.podcast_list_row_podcast12043;
    }

    public final void setPlaylist(final Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    public final void setStateSource(final CacheStateStore stateSource) {
        this.stateSource = stateSource;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public final Object getItem(final int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public final long getItemId(final int position) {
        // The row position doubles as the id, so the ids are not stable.
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final int getItemViewType(final int position) {
        // With a single view type, any recycled row was inflated from rowLayout, so the ViewHolder
        // tag cast in getView finds the expected type.
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final View getView(final int position,
                        View convertView,
                        final ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated with attachToRoot false because the ListView attaches it itself;
        // the ViewHolder is built once here and stored as the view's tag.
        if (null == convertView) {
            // This View is inflated from XML:
            View pendingView = inflater.inflate(
                    rowLayout, parent, false);

            // Make sure the layout was created successfully
            if (null != pendingView) {

                holder = new ViewHolder();

                holder.titleView = pendingView.findViewById(
                        R.id.title);
                holder.descriptionView = pendingView.findViewById(
                        R.id.description);
                holder.playMarkerView = pendingView.findViewById(
                        R.id.play_marker);
                holder.statusView = pendingView.findViewById(
                        R.id.status);
                holder.dateView = pendingView.findViewById(
                        R.id.date);

                pendingView.setTag(holder);
            } else {
                // A null inflation leaves holder null, so binding is skipped below and null is
                // returned as the row.
                holder = null;
            }
            convertView = pendingView;
        } else {
            // Reuse the ViewHolder stored in the recycled view.
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding needs both a play list and a holder; otherwise the row is returned as it was
        // inflated or recycled.
        if (playlist != null && holder != null) {
            AudioItem item =
                    playlist.getItem(position);
            if (item != null) {
                // If the ViewHolder has been successfully obtained, then
                // configure it.

                if (holder.titleView != null) {
                    holder.titleView.setText(item.getTitle());
                }
                if (holder.descriptionView != null) {
                    // Both parts start empty, so a missing duration or description drops out of
                    // the joined text.
                    String durationText = "";
                    String descriptionText = "";
                    if (item.getDuration() > 0) {
                        durationText = TimeFormatter.formatDuration(item.getDuration());
                    }
                    if (item.getDescription() != null) {
                        if (useHtml) {
                            descriptionText = Html.fromHtml(item.getDescription()).toString();
                        } else {
                            descriptionText = item.getDescription();
                        }
                    }
                    // The capacity covers the longest result, both parts plus the three-character
                    // separator; two five-character parts give 5 + 5 + 3 = 13.
                    final StringBuilder descriptionBuilder =
                            new StringBuilder(
                                    durationText.length() +
                                            descriptionText.length() + 3);
                    descriptionBuilder.append(durationText);
                    // The separator is added only when both parts are non-empty. A duration alone
                    // shows just the duration, a description alone shows just the description, and
                    // both together give the duration, " - ", then the description.
                    if (descriptionText.length() > 0) {
                        if (durationText.length() > 0) {
                            descriptionBuilder.append(" - ");
                        }
                        descriptionBuilder.append(descriptionText);
                    }

                    holder.descriptionView.setText(descriptionBuilder);
                }
                if (holder.playMarkerView != null) {
                    // Only the current index gets a visible marker. Stopped shows the
                    // current-track icon, Paused shows the paused icon, and any other state,
                    // including Preparing, shows the playing icon. Other rows use INVISIBLE, which
                    // keeps the marker's space in the layout.
                    if (playlist.isCurrentIndex(position)) {
                        if (playlist.getPlaybackState() ==
                                PlaybackState.Stopped) {
                            holder.playMarkerView.setImageResource(
                                    R.drawable.indicator_current_track);
                        } else if (playlist.getPlaybackState() ==
                                PlaybackState.Paused) {
                            holder.playMarkerView.setImageResource(
                                    R.drawable.indicator_paused);
                        } else {
                            holder.playMarkerView.setImageResource(
                                    R.drawable.indicator_playing);
                        }

                        holder.playMarkerView.setVisibility(View.VISIBLE);
                    } else {
                        holder.playMarkerView.setVisibility(View.INVISIBLE);
                    }
                }

                if (holder.dateView != null) {
                    // The raw date string is set first. When it is non-empty it is replaced below
                    // by a relative time or, if it cannot be parsed, by the raw string again.
                    holder.dateView.setText(item.getDate());
                }
                if (item.getDate() != null && item.getDate().length() > 0) {
                    final Date itemDate = DateParser.parse(item.getDate());
                    final Date nowDate = new Date();
                    if (itemDate != null) {
                        // Formats the parsed date against now as an abbreviated relative span with
                        // minutes as the finest unit, so very recent items read as minutes rather
                        // than seconds.
                        holder.dateView.setText(DateUtils.getRelativeTimeSpanString(itemDate.getTime(), nowDate.getTime(),
                                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
                    } else {
                        holder.dateView.setText(item.getDate());
                    }
                }

                // PAUSED and STOPPED show the saved position when it is above zero, adding a
                // percentage when the item duration is positive. Without a position, PAUSED shows
                // its description and STOPPED shows nothing. READY, ERROR and CANCELLED show
                // nothing, and any other status shows its description.
                if (holder.statusView != null && stateSource != null) {
                    final CacheStatus status = stateSource.getStatus(item.getUri());
                    if (status == CacheStatus.PAUSED) {
                        final Context context = holder.statusView.getContext();
                        // pausedTime is passed whole to formatTime but integer-divided by 1000 for
                        // the percentage against the item duration, so 90500 becomes 90.
                        final int pausedTime = stateSource.getProgress(item.getUri());
                        if (pausedTime > 0) {
                            final int itemDuration = item.getDuration();
                            if (itemDuration > 0) {
                                holder.statusView.setText(context.getString(R.string.paused_at_x_with_percent,
                                        TimeFormatter.formatTime(pausedTime),
                                        TimeFormatter.formatPercent(pausedTime / 1000, itemDuration)));
                            } else {
                                holder.statusView.setText(context.getString(R.string.paused_at_x, TimeFormatter.formatTime(pausedTime)));
                            }
                        } else {
                            holder.statusView.setText(status.getDescription(context));
                        }
                    } else if (status == CacheStatus.STOPPED) {
                        final Context context = holder.statusView.getContext();
                        final int pausedTime = stateSource.getProgress(item.getUri());
                        if (pausedTime > 0) {
                            final int itemDuration = item.getDuration();
                            if (itemDuration > 0) {
                                holder.statusView.setText(context.getString(R.string.paused_at_x_with_percent,
                                        TimeFormatter.formatTime(pausedTime),
                                        TimeFormatter.formatPercent(pausedTime / 1000, itemDuration)));
                            } else {
                                holder.statusView.setText(context.getString(R.string.paused_at_x, TimeFormatter.formatTime(pausedTime)));
                            }
                        } else {
                            holder.statusView.setText("");
                        }
                    } else if (status == CacheStatus.READY ||
                            status == CacheStatus.ERROR ||
                            status == CacheStatus.CANCELLED) {
                        holder.statusView.setText("");
                    } else {
                        holder.statusView.setText(status.
                                getDescription(holder.statusView.getContext()));
                    }
                } else if (holder.statusView != null) {
                    // Without a state source the status is cleared, so a recycled row does not
                    // keep an earlier item's status.
                    holder.statusView.setText("");
                }
            } else {
                if (holder.titleView != null) {
                    // A null item gets a placeholder title that names its position and an empty
                    // description.
                    holder.titleView.setText("Error: item " +
                            position + " is null");
                }
                if (holder.descriptionView != null) {
                    holder.descriptionView.setText("");
                }
            }
        }

        // Null when inflation failed and there was no view to recycle.
        return convertView;
    }
}
