/*
 * Creates one RSSContentFragment per cursor row for a pager. Each fragment gets the row's title
 * and link, the content from RSSClassicContentActivity.getEntryContent, a date relative to now,
 * and the activity's openLinksInBrowser flag.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

public final class RssPagerAdapter
  extends CursorFragmentPagerAdapter
{
  final RSSClassicContentActivity activity;

  public RssPagerAdapter(RSSClassicContentActivity activity, Context context, FragmentManager fragmentManager, Cursor cursor)
  {
    super(context, fragmentManager, cursor);

    this.activity = activity;
  }


  @Override
  public final Fragment createFragment(Cursor cursor)
  {
    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
    String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
    String content = RSSClassicContentActivity.getEntryContent(cursor);
    // Stays empty when pubdate is null, empty or can't be parsed.
    String dateText = "";
    String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
    if ((pubDate != null) && (!pubDate.equals(""))) {
      Date date = DateParser.parse(pubDate);
      Date now = new Date();
      if (date != null) {
        dateText = DateParser.formatRelative(date, now);
      }
    }
    return RSSContentFragment.newInstance(title, link, content, dateText ,this.activity.openLinksInBrowser);
  }
}
