/*
 * Stores the value received at index 0 as the item's feed_xmlbase field and skips it when null;
 * values at other indices are ignored, and the ChannelRules owner is only held.
 */
package com.mivorio.dev468896.app467435;

final class FeedXmlBaseHandler extends com.b.a.a.a
{
    FeedXmlBaseHandler(ChannelRules channelRules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        owner = channelRules;
    }

    @Override
    public final void a(int index, String value, Object object)
    {
        RssItem item = (RssItem)object;
        switch(index)
        {
        case 0:
            if(value != null)
                item.setField("feed_xmlbase", value);
            break;
        }
    }

    final ChannelRules owner;
}
