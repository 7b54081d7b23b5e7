/*
 * Reads media content inside the MRSS group: index 0 keeps the URL, and index 1 carries the
 * format, where only the exact value "5" copies the kept URL into media_link.
 */
package com.mivorio.dev468896.app467435;

final class YoutubeMediaHandler extends com.b.a.a.a
{
    YoutubeMediaHandler(FeedRules feedRules, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        url = "";
        owner = feedRules;
        format = "";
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
            format = value;
            // Any other format, including null, leaves media_link unchanged.
            if(format != null && format.equals("5"))
                item.setField("media_link", url);
            break;
        }
    }

    final FeedRules owner;
    private String url;
    private String format;
}
