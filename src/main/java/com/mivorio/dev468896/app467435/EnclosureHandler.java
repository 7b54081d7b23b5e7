/*
 * Handles enclosure attribute values: index 0 keeps the type, and index 1 takes the URL, which
 * becomes the item's thumb only when the stored type contains "image"; any other index is ignored.
 */
package com.mivorio.dev468896.app467435;

final class EnclosureHandler extends com.b.a.a.a
{
    EnclosureHandler(FeedRules feedRules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        linkType = "";
        imageUrl = "";
        owner = feedRules;
    }

    @Override
    public final void a(int index, String value, Object object)
    {
        RssItem item = (RssItem)object;
        switch(index)
        {
        case 0:
            linkType = value;
            break;

        case 1:
            imageUrl = value;
            // Example: type "image/jpeg" then a URL sets thumb, while type "audio/mpeg" leaves
            // thumb unchanged.
            if(linkType != null && linkType.indexOf("image") != -1)
                item.setField("thumb", imageUrl);
            break;

        default:
            break;
        }
    }

    final FeedRules owner;
    private String linkType;
    private String imageUrl;
}
