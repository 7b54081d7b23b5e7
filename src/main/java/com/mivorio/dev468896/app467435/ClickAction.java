/*
 * Lists the three ways a tapped feed entry can be handled.
 */
package com.mivorio.dev468896.app467435;

public enum ClickAction
{
  SHOW_RSS_CONTENT, OPEN_LINK_IN_APP, OPEN_LINK_IN_BROWSER;

  private ClickAction() {}
}
