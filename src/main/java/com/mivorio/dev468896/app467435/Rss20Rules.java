/*
 * Places every RSS 2.0 rule under /rss/channel/item. getFieldPaths returns a fresh map on each
 * call, and addExtraRules adds a channel_image rule for the channel image URL and, if enabled, a
 * MediaContentHandler for the media content url and type.
 */
package com.mivorio.dev468896.app467435;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Item paths for RSS 2.0 feeds; media:content rules are added only when the constructor's
 * withMedia is true.
 */
public final class Rss20Rules extends FeedRules
{

    public Rss20Rules(boolean withMedia)
    {
        includeMedia = withMedia;
    }

    @Override
    public final Map<String, String> getFieldPaths()
    {
        HashMap<String, String> paths = new HashMap<>();
        paths.put("title", "/rss/channel/item/title");
        paths.put("link", "/rss/channel/item/link");
        paths.put("guid", "/rss/channel/item/guid");
        paths.put("description", "/rss/channel/item/description");
        paths.put("pubdate", "/rss/channel/item/pubDate");
        paths.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        // ITEM maps to the item element itself, unlike the other keys, which map to its children.
        paths.put("ITEM", "/rss/channel/item");
        return paths;
    }

    @Override
    public final void addExtraRules(ArrayList<com.b.a.a.b<RssItem>> rules)
    {
        RuleBuilder.addRule(rules, "channel_image", "/rss/channel/image/url");
        if(includeMedia)
            rules.add(new MediaContentHandler(this, com.b.a.a.c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] {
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
