package com.mivorio.dev468896.app467435;

/**
 * Sets thumb from media:thumbnail inside media:group.
 */
final class GroupThumbnailHandler extends com.b.a.a.a
{
    GroupThumbnailHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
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
