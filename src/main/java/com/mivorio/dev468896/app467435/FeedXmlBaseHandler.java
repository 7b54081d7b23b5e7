package com.mivorio.dev468896.app467435;

/**
 * Copies attribute index 0, when non-null, into the item's feed_xmlbase field.
 */
final class FeedXmlBaseHandler extends com.b.a.a.a
{
    FeedXmlBaseHandler(ChannelRules channelrules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        owner = channelrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        obj = (RssItem)obj;
        switch(i)
        {
        case 0:
            if(s != null)
                ((RssItem) (obj)).setField("feed_xmlbase", s);
            break;
        }
    }

    final ChannelRules owner;
}
