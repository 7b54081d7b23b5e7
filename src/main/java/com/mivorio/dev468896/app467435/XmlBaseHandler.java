package com.mivorio.dev468896.app467435;

/**
 * Copies attribute index 0, when non-null, into the item's xmlbase field.
 */
final class XmlBaseHandler extends com.b.a.a.a
{
    XmlBaseHandler(ChannelRules channelrules, com.b.a.a.c c, String s, String... as)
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
                ((RssItem) (obj)).setField("xmlbase", s);
            break;
        }
    }

    final ChannelRules owner;
}
