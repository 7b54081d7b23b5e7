package com.mivorio.dev468896.app467435;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkHandlingClient
  extends WebViewClient
{
  final RSSContentFragment fragment;

  private LinkHandlingClient(RSSContentFragment fragment)
  {
    super();
    this.fragment = fragment;
  }

  /**
   * The byte argument is ignored. This constructor only forwards to the private one.
   */
  LinkHandlingClient(RSSContentFragment fragment, byte unused)
  {
    this(fragment);
  }

  public final void onPageFinished(WebView view, String url)
  {
    this.fragment.loading = false;
    this.fragment.onLoadFinished();
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    this.fragment.loading = true;
    this.fragment.onLoadStarted();
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    //hand phone numbers to the dialer
    if (url.startsWith("tel:"))
    {
      try
      {
         Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
          this.fragment.startActivity(intent);
      }
      catch (Exception e)
      {
        // If no dialer can be started, the URL is loaded in the view instead.
        view.loadUrl(url);
      }
      return true;
    }
    if ((url.startsWith("mailto:")) || (url.startsWith("geo:")) || (url.startsWith("market://")))
      try
      {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
          this.fragment.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        view.loadUrl(url);
        return true;
      }
    // A type other than UNKNOWN_TYPE means the navigation came from a touched element. Otherwise
    // the URL stays inside the view.
    WebView.HitTestResult hitTestResult = view.getHitTestResult();

    //request for navigation or link
    if ((hitTestResult != null) && (hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE))
      try
      {
        // Asset URLs are packaged pages, so they load in place rather than being handed off.
        if (!URLUtil.isAssetUrl(url)) {
          try
          {
            StoreHelper.openLink(view.getContext(), url);
            return true;
          }
          catch (ActivityNotFoundException e)
          {
            // If no activity handles the link, it is shown in the view.
            view.loadUrl(url);
            return true;
          }
        }

        view.loadUrl(url);
        return true;
      }
      catch (Exception e)
      {
        view.loadUrl(url);
        return true;
      }
    view.loadUrl(url);
    return true;
  }
}
