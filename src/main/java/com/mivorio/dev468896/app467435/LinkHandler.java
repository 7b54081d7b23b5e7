package com.mivorio.dev468896.app467435;

/**
 * Attribute indexes run 0 rel, 1 type, 2 href; the href step uses the rel and type seen just
 * before it.
 */
final class LinkHandler extends com.b.a.a.a
{
    LinkHandler(ChannelRules channelrules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        href = "";
        owner = channelrules;
        rel = "";
        type = "";
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        obj = (RssItem)obj;
        switch(i)
        {
        case 0:
            rel = s;
            break;

        case 1:
            type = s;
            break;

        case 2:
            href = s;
            boolean flag;
            // A missing type or text/html, with rel missing, self or alternate, sets the item
            // link.
            if(type == null || type.equals("text/html"))
                flag = true;
            else
                flag = false;
            if(flag && (rel == null || rel.equals("self") || rel.equals("alternate")))
                ((RssItem) (obj)).setField("link", s);
            flag = false;
            if(type != null && type.indexOf("image") != -1)
                flag = true;
            // An image type with rel enclosure sets both the media link and the thumbnail.
            if(flag && rel != null && rel.equals("enclosure"))
            {
                (new StringBuilder("Media: ")).append(s);
                ((RssItem) (obj)).setField("media_link", s);
                ((RssItem) (obj)).setField("thumb", s);
            }
            break;
        }
    }

    final ChannelRules owner;
    private String href;
    private String rel;
    private String type;
}
