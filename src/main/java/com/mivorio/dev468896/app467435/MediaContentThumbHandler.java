package com.mivorio.dev468896.app467435;

/**
 * An image media:content always sets the media link, but sets thumb only while thumb is still
 * empty.
 */
final class MediaContentThumbHandler extends com.b.a.a.a
{
    MediaContentThumbHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        url = "";
        owner = feedrules;
        type = "";
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        RssItem rssitem = (RssItem)obj;
        switch(i)
        {
        case 0:
            url = s;
            break;

        case 1:
            type = s;
            if(type != null && type.indexOf("image") != -1)
            {
                (new StringBuilder("Media Content link: THUMB ")).append(url);
                if("".equals(rssitem.thumb))
                    rssitem.setField("thumb", url);
                rssitem.setField("media_link", url);
            }
            break;
        }
    }

    final FeedRules owner;
    private String url;
    private String type;
}
