package com.mivorio.dev468896.app467435;

/**
 * Sets thumb from an enclosure url when the type seen just before it contains "image".
 */
final class EnclosureHandler extends com.b.a.a.a
{
    EnclosureHandler(FeedRules feedrules, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        linkType = "";
        imageUrl = "";
        owner = feedrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        RssItem rssitem = (RssItem)obj;
        (new StringBuilder("handleParsedAttribute: ")).append(i);
        switch(i)
        {
        case 0:
            linkType = s;
            (new StringBuilder("link type: ")).append(linkType);
            break;

        case 1:
            imageUrl = s;
            (new StringBuilder("image enclosure url: ")).append(imageUrl);
            (new StringBuilder("image enclosure type: ")).append(linkType);
            if(linkType != null && linkType.indexOf("image") != -1)
                rssitem.setField("thumb", imageUrl);
            break;

        default:
            (new StringBuilder("link value: ")).append(s);
            break;
        }
    }

    final FeedRules owner;
    private String linkType;
    private String imageUrl;
}
