package com.mivorio.dev468896.app467435;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds parse rules under the item path that each subclass supplies.
 */
abstract class FeedRules
{

    FeedRules()
    {
    }

    public abstract Map<String, String> getFieldPaths();

    public void addExtraRules(ArrayList<com.b.a.a.b<RssItem>> arraylist)
    {
    }

    /**
     * flag adds media:group thumbnails; flag1 adds media:content image thumbnails.
     */
    public void addThumbnailRules(ArrayList<com.b.a.a.b<RssItem>> arraylist, boolean flag, boolean flag1)
    {
        String s = getItemPath();
        // Rules are added in order, so when several match, the handler run last sets thumb.
        arraylist.add(new MrssThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
            "url"
        }));
        s = getItemPath();
        // This path covers the mrss namespace written without the trailing slash.
        arraylist.add(new MrssThumbnailNoSlashHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss]thumbnail").toString(), new String[] {
            "url"
        }));
        s = getItemPath();
        arraylist.add(new ContentThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
            "url"
        }));
        s = getItemPath();
        (new StringBuilder("Enclosure rule: ")).append(s).append("/enclosure ");
        arraylist.add(new EnclosureHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/enclosure").toString(), new String[] {
            "type", "url", "length"
        }));
        if(flag1)
        {
            s = getItemPath();
            arraylist.add(new MediaContentThumbHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss/]content").toString(), new String[] {
                "url", "type"
            }));
        }
        s = getItemPath();
        arraylist.add(new AtomLinkHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://www.w3.org/2005/Atom]link").toString(), new String[] {
            "type", "rel", "href"
        }));
        s = getItemPath();
        RuleBuilder.addRule(arraylist, "thumb", (new StringBuilder()).append(s).append("/image/url").toString());
        s = getItemPath();
        RuleBuilder.addRule(arraylist, "thumb", (new StringBuilder()).append(s).append("/image").toString());
        if(flag)
        {
            s = getGroupPath();
            arraylist.add(new GroupThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
                "url"
            }));
        }
    }

    public abstract String getItemPath();

    /**
     * media:group rules for video feeds; YoutubeMediaHandler reads url, then format.
     */
    public void addGroupRules(ArrayList<com.b.a.a.b<RssItem>> arraylist)
    {
        String s = getGroupPath();
        arraylist.add(new GroupMediaThumbnailHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
            "url"
        }));
        s = getGroupPath();
        arraylist.add(new YoutubeMediaHandler(this, com.b.a.a.c.ATTRIBUTE, (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss/]content").toString(), new String[] {
            "url", "[http://gdata.youtube.com/schemas/2007]format"
        }));
        s = getGroupPath();
        RuleBuilder.addRule(arraylist, "updated", (new StringBuilder()).append(s).append("/[http://gdata.youtube.com/schemas/2007]uploaded").toString());
        s = getGroupPath();
        RuleBuilder.addRule(arraylist, "description", (new StringBuilder()).append(s).append("/[http://search.yahoo.com/mrss/]description").toString());
    }

    public String getGroupPath()
    {
        return (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]group").toString();
    }
}
