/*
 * Serves as the base for per-format feed rule sets: a subclass supplies the item path and a map of
 * field paths, and the shared methods append handlers and field rules to a list owned by the
 * caller, all anchored at that item path. The thumbnail rules cover MRSS thumbnails with and
 * without a trailing slash in the namespace, media-content thumbnails, enclosures, Atom links and
 * image elements, plus two optional groups chosen by flags. The group rules cover the MRSS group
 * below each item.
 */
package com.mivorio.dev468896.app467435;

import java.util.ArrayList;
import java.util.Map;

abstract class FeedRules
{

    FeedRules()
    {
    }

    /**
     * A subclass maps field names to element paths; Rss20Rules, for example, also includes an ITEM
     * entry for the item element itself.
     */
    public abstract Map<String, String> getFieldPaths();

    /**
     * Does nothing here; a subclass overrides it to add rules specific to its format.
     */
    public void addExtraRules(ArrayList<com.b.a.a.b<RssItem>> rules)
    {
    }

    /**
     * groupThumbnails adds media:group thumbnails; contentThumbnails adds media:content image thumbnails.
     */
    public void addThumbnailRules(ArrayList<com.b.a.a.b<RssItem>> rules, boolean groupThumbnails, boolean contentThumbnails)
    {
        rules.add(new MrssThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] {
            "url"
        }));
        rules.add(new MrssThumbnailNoSlashHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", new String[] {
            "url"
        }));
        rules.add(new ContentThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", new String[] {
            "url"
        }));
        rules.add(new EnclosureHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/enclosure", new String[] {
            "type", "url", "length"
        }));
        if(contentThumbnails)
        {
            rules.add(new MediaContentThumbHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", new String[] {
                "url", "type"
            }));
        }
        rules.add(new AtomLinkHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", new String[] {
            "type", "rel", "href"
        }));
        RuleBuilder.addRule(rules, "thumb", getItemPath() + "/image/url");
        RuleBuilder.addRule(rules, "thumb", getItemPath() + "/image");
        // When groupThumbnails is set, this registers on the same group thumbnail path that
        // addGroupRules uses for GroupMediaThumbnailHandler.
        if(groupThumbnails)
        {
            rules.add(new GroupThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] {
                "url"
            }));
        }
    }

    public abstract String getItemPath();

    public void addGroupRules(ArrayList<com.b.a.a.b<RssItem>> rules)
    {
        rules.add(new GroupMediaThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] {
            "url"
        }));
        rules.add(new YoutubeMediaHandler(this, com.b.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]content", new String[] {
            "url", "[http://gdata.youtube.com/schemas/2007]format"
        }));
        RuleBuilder.addRule(rules, "updated", getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        RuleBuilder.addRule(rules, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
    }

    public String getGroupPath()
    {
        // The path is derived from getItemPath, so every group rule follows the subclass's item
        // path; for Rss20Rules the group sits directly under /rss/channel/item.
        return getItemPath() + "/[http://search.yahoo.com/mrss/]group";
    }
}
