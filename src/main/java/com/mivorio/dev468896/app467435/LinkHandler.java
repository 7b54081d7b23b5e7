/*
 * Handles link attribute values for ChannelRules: index 0 stores rel, index 1 stores type, and
 * index 2 takes the href and uses the stored pair to decide whether it becomes the item's link,
 * its media link and thumbnail, or neither. Unlike AtomLinkHandler, rel comes at index 0.
 */
package com.mivorio.dev468896.app467435;

final class LinkHandler extends com.b.a.a.a
{
    LinkHandler(ChannelRules channelRules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        href = "";
        owner = channelRules;
        rel = "";
        type = "";
    }

    @Override
    public final void a(int index, String value, Object object)
    {
        RssItem item = (RssItem)object;
        switch(index)
        {
        case 0:
            rel = value;
            break;

        case 1:
            type = value;
            break;

        case 2:
            href = value;
            boolean pageType;
            if(type == null || type.equals("text/html"))
                pageType = true;
            else
                pageType = false;
            // A null type counts as a page here; for example, rel "alternate" with no type sets
            // link, while type "text/html" with rel "enclosure" sets nothing.
            if(pageType && (rel == null || rel.equals("self") || rel.equals("alternate")))
                item.setField("link", value);
            boolean imageType = false;
            if(type != null && type.indexOf("image") != -1)
                imageType = true;
            if(imageType && rel != null && rel.equals("enclosure"))
            {
                item.setField("media_link", value);
                item.setField("thumb", value);
            }
            break;
        }
    }

    final ChannelRules owner;
    private String href;
    private String rel;
    private String type;
}
