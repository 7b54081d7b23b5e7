package com.mivorio.dev468896.app467435;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Item paths for RSS 2.0 feeds; media:content rules are added only when the constructor flag is
 * true.
 */
public final class Rss20Rules extends FeedRules
{

    public Rss20Rules(boolean flag)
    {
        includeMedia = false;
        includeMedia = flag;
    }

    @Override
    public final Map<String, String> getFieldPaths()
    {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("title", "/rss/channel/item/title");
        hashmap.put("link", "/rss/channel/item/link");
        hashmap.put("guid", "/rss/channel/item/guid");
        hashmap.put("description", "/rss/channel/item/description");
        hashmap.put("pubdate", "/rss/channel/item/pubDate");
        // The bracketed part is the namespace URI of the element that follows it.
        hashmap.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        // The ITEM key marks the element that starts and ends one item.
        hashmap.put("ITEM", "/rss/channel/item");
        return hashmap;
    }

    @Override
    public final void addExtraRules(ArrayList<com.b.a.a.b<RssItem>> arraylist)
    {
        RuleBuilder.addRule(arraylist, "channel_image", "/rss/channel/image/url");
        (new StringBuilder("RSS20Entries addExtraRules: ")).append(includeMedia);
        if(includeMedia)
            arraylist.add(new MediaContentHandler(this, com.b.a.a.c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] {
                "url", "type"
            }));
    }

    @Override
    public final String getItemPath()
    {
        return "/rss/channel/item";
    }

    private boolean includeMedia;
}
