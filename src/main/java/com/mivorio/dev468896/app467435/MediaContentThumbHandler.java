/*
 * Like MediaContentHandler, but it also fills the thumbnail: index 0 keeps the URL, and index 1
 * with a type containing "image" sets media_link to that URL.
 */
package com.mivorio.dev468896.app467435;

final class MediaContentThumbHandler extends com.b.a.a.a
{
    MediaContentThumbHandler(FeedRules feedRules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        url = "";
        owner = feedRules;
        type = "";
    }

    @Override
    public final void a(int index, String value, Object object)
    {
        RssItem item = (RssItem)object;
        switch(index)
        {
        case 0:
            url = value;
            break;

        case 1:
            type = value;
            if(type != null && type.indexOf("image") != -1)
            {
                // thumb is filled only when it is exactly empty, so a thumbnail set earlier wins;
                // a null thumb is not replaced here either.
                if("".equals(item.thumb))
                    item.setField("thumb", url);
                item.setField("media_link", url);
            }
            break;
        }
    }

    final FeedRules owner;
    private String url;
    private String type;
}
