/*
 * Copies each received value into the item's thumb field, ignoring the index; FeedRules registers
 * it for thumbnails nested inside media content.
 */
package com.mivorio.dev468896.app467435;

final class ContentThumbnailHandler extends com.b.a.a.a
{
    ContentThumbnailHandler(FeedRules feedRules, com.b.a.a.c kind, String path, String... attributes)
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
