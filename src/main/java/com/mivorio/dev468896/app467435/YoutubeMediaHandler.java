package com.mivorio.dev468896.app467435;

/**
 * Uses a media:content url as the media link only when its format is "5".
 */
final class YoutubeMediaHandler extends com.b.a.a.a
{
    YoutubeMediaHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        url = "";
        owner = feedrules;
        format = "";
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
            format = s;
            if(format != null && format.equals("5"))
                rssitem.setField("media_link", url);
            break;
        }
    }

    final FeedRules owner;
    private String url;
    private String format;
}
