package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Builds one content page for each cursor row.
 */
public final class RssPagerAdapter
  extends CursorFragmentPagerAdapter
{
  final RSSClassicContentActivity activity;

  public RssPagerAdapter(RSSClassicContentActivity paramRSSClassicContentActivity, Context paramContext, FragmentManager paramFragmentManager, Cursor paramCursor)
  {
    super(paramContext, paramFragmentManager, paramCursor);

    this.activity = paramRSSClassicContentActivity;
  }


  @Override
  public final Fragment createFragment(Cursor paramCursor)
  {
    String str1 = paramCursor.getString(paramCursor.getColumnIndexOrThrow("title"));
    String str2 = paramCursor.getString(paramCursor.getColumnIndexOrThrow("link"));
    RSSClassicContentActivity localRSSClassicContentActivity = this.activity;
    String str3 = RSSClassicContentActivity.getEntryContent(paramCursor);
    String str4 = "";
    String str5 = paramCursor.getString(paramCursor.getColumnIndexOrThrow("pubdate"));
    // An empty or unparseable date leaves the date text empty rather than failing.
    if ((str5 != null) && (!str5.equals(""))) {
      Date localDate1 = DateParser.parse(str5);
      Date localDate2 = new Date();
      if (localDate1 != null) {
        str4 = DateParser.formatRelative(localDate1, localDate2);
      }
    }
    return RSSContentFragment.newInstance(str1, str2, str3, str4 ,this.activity.openLinksInBrowser);
  }
}
