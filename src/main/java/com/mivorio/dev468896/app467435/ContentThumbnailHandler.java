package com.mivorio.dev468896.app467435;

/**
 * Sets thumb from a media:thumbnail nested inside media:content.
 */
final class ContentThumbnailHandler extends com.b.a.a.a
{
    ContentThumbnailHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        owner = feedrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        ((RssItem)obj).setField("thumb", s);
    }

    final FeedRules owner;
}
