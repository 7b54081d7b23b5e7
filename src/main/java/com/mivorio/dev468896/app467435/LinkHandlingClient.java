package com.mivorio.dev468896.app467435;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tracks page loading state on the fragment and sends special links to other apps.
 */
final class LinkHandlingClient
  extends WebViewClient
{
  final RSSContentFragment fragment;

  private LinkHandlingClient(RSSContentFragment paramRSSContentFragment)
  {
    super();
    this.fragment = paramRSSContentFragment;
  }

  /**
   * The byte argument is ignored and only forwards to the private constructor.
   */
  LinkHandlingClient(RSSContentFragment paramRSSContentFragment, byte paramByte)
  {
    this(paramRSSContentFragment);
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.fragment.loading = false;
    this.fragment.onLoadFinished();
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    this.fragment.loading = true;
    this.fragment.onLoadStarted();
  }

  /**
   * Always returns true, so the WebView never loads a URL by itself; every branch loads it
   * explicitly or hands it off.
   */
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    //hand phone numbers to the dialer
    if (paramString.startsWith("tel:"))
    {
      try
      {
         Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(paramString));
          this.fragment.startActivity(intent);
      }
      catch (Exception localException1)
      {
        // Without a dialer, the link is loaded in the WebView instead.
        paramWebView.loadUrl(paramString);
      }
      return true;
    }
    // mailto, geo and market links go to a VIEW intent, falling back to the WebView if that fails.
    if ((paramString.startsWith("mailto:")) || (paramString.startsWith("geo:")) || (paramString.startsWith("market://")))
      try
      {
        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
          this.fragment.startActivity(localIntent);
        return true;
      }
      catch (Exception localException2)
      {
        paramWebView.loadUrl(paramString);
        return true;
      }
    WebView.HitTestResult localHitTestResult = paramWebView.getHitTestResult();

    //request for navigation or link
    if ((localHitTestResult != null) && (localHitTestResult.getType() != 0))
      try
      {
        boolean bool = URLUtil.isAssetUrl(paramString);
        if (!bool) {
          try
          {
            StoreHelper.openLink(paramWebView.getContext(), paramString);
            return true;
          }
          catch (ActivityNotFoundException localActivityNotFoundException)
          {
            paramWebView.loadUrl(paramString);
            return true;
          }
        }

        paramWebView.loadUrl(paramString);
        return true;
      }
      catch (Exception localException4)
      {
        paramWebView.loadUrl(paramString);
        return true;
      }
    paramWebView.loadUrl(paramString);
    return true;
  }
}
