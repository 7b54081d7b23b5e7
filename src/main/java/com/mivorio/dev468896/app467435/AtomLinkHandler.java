/*
 * Reacts to Atom link attribute values on an item: indices 0 and 1 store the type and rel, and
 * index 2 takes the href and, from the stored pair, may record it as the item's media link and
 * thumbnail, as its link, or neither. The stored type and rel keep their values until a later call
 * overwrites them.
 */
package com.mivorio.dev468896.app467435;

final class AtomLinkHandler extends com.b.a.a.a
{
    AtomLinkHandler(FeedRules feedRules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        type = "";
        rel = "";
        href = "";
        owner = feedRules;
    }

    @Override
    public final void a(int index, String value, Object object)
    {
        RssItem item = (RssItem)object;
        switch(index)
        {
        case 0:
            type = value;
            break;

        case 1:
            rel = value;
            break;

        case 2:
            href = value;
            boolean imageType = false;
            if(type != null && type.indexOf("image") != -1)
                imageType = true;
            if(imageType && rel != null && rel.equals("enclosure"))
            {
                item.setField("media_link", href);
                item.setField("thumb", href);
            }
            // Example: type "image/png" with rel "enclosure" has already set media_link and thumb,
            // then leaves here because the type is not text/html, so no link is written.
            if(type != null && !type.equals("text/html"))
                break;
            // A link is written only when type is null or text/html and rel is null, self or
            // alternate.
            if(rel != null && !rel.equals("self") && !rel.equals("alternate"))
                break;
            item.setField("link", value);
            break;
        }
    }

    final FeedRules owner;
    private String type;
    private String rel;
    private String href;
}
