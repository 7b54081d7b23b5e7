package com.mivorio.dev468896.app467435;

/**
 * Sets thumb from media:thumbnail in the mrss namespace without the trailing slash.
 */
final class MrssThumbnailNoSlashHandler extends com.b.a.a.a
{
    MrssThumbnailNoSlashHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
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
