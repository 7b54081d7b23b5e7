/*
 * Writes each received value to the item's thumb field regardless of index;
 * FeedRules.addGroupRules registers it for the url attribute of MRSS group thumbnails.
 */
package com.mivorio.dev468896.app467435;

final class GroupMediaThumbnailHandler extends com.b.a.a.a
{
    GroupMediaThumbnailHandler(FeedRules feedRules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        owner = feedRules;
    }

    @Override
    public final void a(int index, String value, Object item)
    {
        ((RssItem)item).setField("thumb", value);
    }

    final FeedRules owner;
}
