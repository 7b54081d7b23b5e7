/*
 * Takes media content attributes for Rss20Rules: index 0 keeps the URL and index 1 the type, and
 * when that type contains "image" the kept URL becomes the item's media_link.
 */
package com.mivorio.dev468896.app467435;

final class MediaContentHandler extends com.b.a.a.a
{
    MediaContentHandler(Rss20Rules rss20Rules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        mediaLink = "";
        owner = rss20Rules;
        mediaType = "";
    }

    @Override
    public final void a(int index, String value, Object object)
    {
        RssItem item = (RssItem)object;
        switch(index)
        {
        case 0:
            mediaLink = value;
            break;

        case 1:
            mediaType = value;
            // Example: a URL followed by type "image/jpeg" records the URL, while a video type
            // leaves media_link as it was.
            if(mediaType != null && mediaType.indexOf("image") != -1)
                item.setField("media_link", mediaLink);
            break;
        }
    }

    final Rss20Rules owner;
    private String mediaLink;
    private String mediaType;
}
