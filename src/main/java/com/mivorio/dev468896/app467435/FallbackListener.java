package com.mivorio.dev468896.app467435;

/**
 * The fallback chain's listener: the same as BannerAd.
 */
public interface FallbackListener extends BannerAd {
}
