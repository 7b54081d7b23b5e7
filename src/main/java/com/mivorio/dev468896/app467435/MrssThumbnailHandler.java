package com.mivorio.dev468896.app467435;

/**
 * Sets thumb from the media:thumbnail url attribute.
 */
final class MrssThumbnailHandler extends com.b.a.a.a
{
    MrssThumbnailHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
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
