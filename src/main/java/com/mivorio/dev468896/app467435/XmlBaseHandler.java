/*
 * Stores the value at index 0 as the item's xmlbase field, ignoring null and all other indices; it
 * matches FeedXmlBaseHandler except for the target field name.
 */
package com.mivorio.dev468896.app467435;

final class XmlBaseHandler extends com.b.a.a.a
{
    XmlBaseHandler(ChannelRules channelRules, com.b.a.a.c kind, String path, String... attributes)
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
                item.setField("xmlbase", value);
            break;
        }
    }

    final ChannelRules owner;
}
