package com.mivorio.dev468896.app467435;

/**
 * Index 2 href may set the media link and thumb, and may also set the link.
 */
final class AtomLinkHandler extends com.b.a.a.a
{
    AtomLinkHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        type = "";
        rel = "";
        href = "";
        owner = feedrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        RssItem rssitem = (RssItem)obj;
        switch(i)
        {
        case 0:
            type = s;
            break;

        case 1:
            rel = s;
            break;

        case 2:
            href = s;
            (new StringBuilder(" Thumbnail link href: ")).append(href);
            boolean flag = false;
            if(type != null && type.indexOf("image") != -1)
                flag = true;
            if(flag && rel != null && rel.equals("enclosure"))
            {
                (new StringBuilder("Media: ")).append(href);
                rssitem.setField("media_link", href);
                rssitem.setField("thumb", href);
            }
            // A type that is present and not text/html stops here, so the link is not set.
            if(type != null && !type.equals("text/html"))
                break;
            (new StringBuilder("href time rel: ")).append(rel).append(" Value is: ").append(s);
            if(rel != null && !rel.equals("self") && !rel.equals("alternate"))
                break;
            rssitem.setField("link", s);
            break;
        }
    }

    final FeedRules owner;
    private String type;
    private String rel;
    private String href;
}
