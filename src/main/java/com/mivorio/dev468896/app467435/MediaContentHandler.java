package com.mivorio.dev468896.app467435;

/**
 * Sets the media link from media:content only when its type has "image"; url at index 0 must come
 * before type.
 */
final class MediaContentHandler extends com.b.a.a.a
{
    MediaContentHandler(Rss20Rules rss20rules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        mediaLink = "";
        owner = rss20rules;
        mediaType = "";
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        RssItem rssitem = (RssItem)obj;
        switch(i)
        {
        case 0:
            mediaLink = s;
            (new StringBuilder("Media Content link: MEDIA_LINK ")).append(mediaLink);
            break;

        case 1:
            mediaType = s;
            (new StringBuilder("Media Content link: MEDIA_LINK type ")).append(mediaType);
            if(mediaType != null && mediaType.indexOf("image") != -1)
                rssitem.setField("media_link", mediaLink);
            break;
        }
    }

    final Rss20Rules owner;
    private String mediaLink;
    private String mediaType;
}
