/*
 * Keeps a static cache of banner implementations, one field per ad network, and forwards the
 * activity's attach, detach and destroy events to each one created so far. As a FallbackListener,
 * showNextFallback moves a static cursor forward one slot per call and searches slots up to
 * maxFallbackIndex for a banner to use. A chosen banner is linked back to this manager, marked
 * hidden, and inflated into the given stub. resetFallbackIndex rewinds the cursor so the next
 * search restarts at slot 1. All state is static, so every instance shares the same cursor and the
 * same cached networks.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.view.View;

/**
 * Manages ad network fallback chain.
 * Iterates through configured networks in priority order.
 */
final public class FallbackManager implements FallbackListener {
    // Network instances cache
    private static AdNetworkAlpha alphaNetwork;
    private static AdNetworkBeta betaNetwork;
    private static AdNetworkGamma gammaNetwork;
    private static NoOpFallbackOne noOpOneNetwork;
    private static AdNetworkDelta deltaNetwork;
    /**
     * The only cache entry this class itself assigns, created lazily in showNextFallback; until
     * then it is null and the notify methods skip it.
     */
    private static LeadBoltNetwork leadBoltNetwork;
    private static AdNetworkEpsilon epsilonNetwork;
    private static NoOpFallbackFour noOpFourNetwork;
    private static AdNetworkZeta zetaNetwork;
    private static NoOpFallbackFive noOpFiveNetwork;
    private static AdNetworkEta etaNetwork;
    private static NoOpFallbackThree noOpThreeNetwork;
    private static NoOpFallbackTwo noOpTwoNetwork;
    private static AdNetworkTheta thetaNetwork;

    /**
     * The last slot tried by showNextFallback, where 0 means none yet; it is static, so every
     * instance reads and advances the same value.
     */
    private static int currentFallbackIndex = 0;

    /**
     * debugEnabled gates the LeadBolt branch in showNextFallback and the lower bound of
     * maxFallbackIndex.
     */
    private static final boolean debugEnabled = false;
    private static final boolean disableRandomProviders = false;

    // Network order slots (-1 means not used)
    private static int alphaIndex = -1;
    private static int betaIndex = -1;
    private static int gammaIndex = -1;
    private static int noOpOneIndex = -1;
    private static int deltaIndex = -1;
    /**
     * LeadBolt is the only network with an order slot of 0; every other network starts at -1.
     */
    private static int leadBoltIndex = 0;
    private static int epsilonIndex = -1;
    private static int noOpFourIndex = -1;
    private static int zetaIndex = -1;
    private static int noOpFiveIndex = -1;
    private static int etaIndex = -1;
    private static int noOpThreeIndex = -1;
    private static int noOpTwoIndex = -1;
    private static int thetaIndex = -1;

    // Fallback order slots (-1 means not used)
    private static int alphaFallbackIndex = -1;
    private static int betaFallbackIndex = -1;
    private static int gammaFallbackIndex = -1;
    private static int noOpOneFallbackIndex = -1;
    private static int deltaFallbackIndex = -1;
    private static int leadBoltFallbackIndex = -1;
    private static int epsilonFallbackIndex = -1;
    private static int noOpFourFallbackIndex = -1;
    private static int zetaFallbackIndex = -1;
    private static int noOpFiveFallbackIndex = -1;
    private static int etaFallbackIndex = -1;
    private static int noOpThreeFallbackIndex = -1;
    private static int noOpTwoFallbackIndex = -1;
    private static int thetaFallbackIndex = -1;

    private static boolean loaded = false;

    /**
     * Evaluates to 9 in both cases: max(1, 9) with debug on and max(0, 9) with it off, so the
     * search loop runs up to slot 9 inclusive.
     */
    private static final int maxFallbackIndex = Math.max(debugEnabled ? 1 : 0, 9);

    /**
     * Forwards onAttach to each network in the fixed order alpha through theta; a null field is a
     * network not yet built and is skipped, so this can run before any fallback has been shown.
     */
    static void notifyAttach(Activity activity) {
        if (alphaNetwork != null) {
            alphaNetwork.onAttach(activity);
        }
        if (betaNetwork != null) {
            betaNetwork.onAttach(activity);
        }
        if (gammaNetwork != null) {
            gammaNetwork.onAttach(activity);
        }
        if (noOpOneNetwork != null) {
            noOpOneNetwork.onAttach(activity);
        }
        if (deltaNetwork != null) {
            deltaNetwork.onAttach(activity);
        }
        // LeadBolt receives onAttach only after showNextFallback has created it; an earlier attach
        // call misses it.
        if (leadBoltNetwork != null) {
            leadBoltNetwork.onAttach(activity);
        }
        if (epsilonNetwork != null) {
            epsilonNetwork.onAttach(activity);
        }
        if (noOpFourNetwork != null) {
            noOpFourNetwork.onAttach(activity);
        }
        if (zetaNetwork != null) {
            zetaNetwork.onAttach(activity);
        }
        if (noOpFiveNetwork != null) {
            noOpFiveNetwork.onAttach(activity);
        }
        if (etaNetwork != null) {
            etaNetwork.onAttach(activity);
        }
        if (noOpThreeNetwork != null) {
            noOpThreeNetwork.onAttach(activity);
        }
        if (noOpTwoNetwork != null) {
            noOpTwoNetwork.onAttach(activity);
        }
        if (thetaNetwork != null) {
            thetaNetwork.onAttach(activity);
        }
    }

    /**
     * Calls onDetach on every created network, in the same order as notifyAttach.
     */
    static void notifyDetach(Activity activity) {
        if (alphaNetwork != null) {
            alphaNetwork.onDetach(activity);
        }
        if (betaNetwork != null) {
            betaNetwork.onDetach(activity);
        }
        if (gammaNetwork != null) {
            gammaNetwork.onDetach(activity);
        }
        if (noOpOneNetwork != null) {
            noOpOneNetwork.onDetach(activity);
        }
        if (deltaNetwork != null) {
            deltaNetwork.onDetach(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.onDetach(activity);
        }
        if (epsilonNetwork != null) {
            epsilonNetwork.onDetach(activity);
        }
        if (noOpFourNetwork != null) {
            noOpFourNetwork.onDetach(activity);
        }
        if (zetaNetwork != null) {
            zetaNetwork.onDetach(activity);
        }
        if (noOpFiveNetwork != null) {
            noOpFiveNetwork.onDetach(activity);
        }
        if (etaNetwork != null) {
            etaNetwork.onDetach(activity);
        }
        if (noOpThreeNetwork != null) {
            noOpThreeNetwork.onDetach(activity);
        }
        if (noOpTwoNetwork != null) {
            noOpTwoNetwork.onDetach(activity);
        }
        if (thetaNetwork != null) {
            thetaNetwork.onDetach(activity);
        }
    }

    /**
     * Calls onDestroy on every created network, in the same order as notifyAttach.
     */
    static void notifyDestroy(Activity activity) {
        if (alphaNetwork != null) {
            alphaNetwork.onDestroy(activity);
        }
        if (betaNetwork != null) {
            betaNetwork.onDestroy(activity);
        }
        if (gammaNetwork != null) {
            gammaNetwork.onDestroy(activity);
        }
        if (noOpOneNetwork != null) {
            noOpOneNetwork.onDestroy(activity);
        }
        if (deltaNetwork != null) {
            deltaNetwork.onDestroy(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.onDestroy(activity);
        }
        if (epsilonNetwork != null) {
            epsilonNetwork.onDestroy(activity);
        }
        if (noOpFourNetwork != null) {
            noOpFourNetwork.onDestroy(activity);
        }
        if (zetaNetwork != null) {
            zetaNetwork.onDestroy(activity);
        }
        if (noOpFiveNetwork != null) {
            noOpFiveNetwork.onDestroy(activity);
        }
        if (etaNetwork != null) {
            etaNetwork.onDestroy(activity);
        }
        if (noOpThreeNetwork != null) {
            noOpThreeNetwork.onDestroy(activity);
        }
        if (noOpTwoNetwork != null) {
            noOpTwoNetwork.onDestroy(activity);
        }
        if (thetaNetwork != null) {
            thetaNetwork.onDestroy(activity);
        }
    }

    @Override
    public void showNextFallback(Activity activity, View bannerStub) {
        // A null stub leaves nowhere to inflate a banner, so the call does nothing and the cursor
        // is not advanced.
        if (bannerStub != null) {
            String logMsg = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + currentFallbackIndex;

            BannerView fallbackBanner = null;
            // The search starts one past the last tried slot; for example, after a reset the
            // cursor is 0, so this call searches from slot 1 and leaves the cursor at 1.
            int networkIndex = currentFallbackIndex + 1;

            String startMsg = "getNextFallbackNetwork starting from: " + networkIndex;

            // The cursor moves before the search, so the next call moves on one more slot even
            // when this call finds no banner.
            currentFallbackIndex = networkIndex;

            // LeadBolt is only chosen in debug builds for slot -1
            for (int i = networkIndex; i <= maxFallbackIndex; i++) {
                if (i == -1 && debugEnabled) {
                    // The new instance stays in the static cache, so later notifyAttach,
                    // notifyDetach and notifyDestroy calls reach it.
                    if (leadBoltNetwork == null) {
                        leadBoltNetwork = new LeadBoltNetwork();
                    }
                    fallbackBanner = leadBoltNetwork;
                    String chosenMsg = "chose LeadBolt, index: " + i;
                    break;
                }
            }

            if (fallbackBanner != null) {
                // The banner is linked back to this manager and set hidden before its view is
                // inflated.
                fallbackBanner.banner = this;
                fallbackBanner.hidden = true;
            }

            if (fallbackBanner != null) {
                // Inflates the stub with the banner's layout id; onViewInflated is called only
                // when ViewUtils returns a view, so when inflation yields null the banner is not
                // bound to any view.
                View bannerView = ViewUtils.inflateStub(bannerStub, fallbackBanner.getLayoutId());
                if (bannerView != null) {
                    fallbackBanner.onViewInflated(activity, bannerView);
                }
            }
        }
    }

    /**
     * Because the cursor is static, this rewind applies to every FallbackManager instance at once.
     */
    @Override
    public void resetFallbackIndex() {
        String logMsg = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
        // With the cursor back at 0, the next showNextFallback searches from slot 1 again.
        currentFallbackIndex = 0;
    }

    // Only reads each cached network; does no further work.
    static void verifyNetworksLoaded() {
        if (alphaNetwork != null) {
            AdNetworkAlpha network = alphaNetwork;
        }
        if (betaNetwork != null) {
            AdNetworkBeta network = betaNetwork;
        }
        if (gammaNetwork != null) {
            AdNetworkGamma network = gammaNetwork;
        }
        if (noOpOneNetwork != null) {
            NoOpFallbackOne network = noOpOneNetwork;
        }
        if (deltaNetwork != null) {
            AdNetworkDelta network = deltaNetwork;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork network = leadBoltNetwork;
        }
        if (epsilonNetwork != null) {
            AdNetworkEpsilon network = epsilonNetwork;
        }
        if (noOpFourNetwork != null) {
            NoOpFallbackFour network = noOpFourNetwork;
        }
        if (zetaNetwork != null) {
            AdNetworkZeta network = zetaNetwork;
        }
        if (noOpFiveNetwork != null) {
            NoOpFallbackFive network = noOpFiveNetwork;
        }
        if (etaNetwork != null) {
            AdNetworkEta network = etaNetwork;
        }
        if (noOpThreeNetwork != null) {
            NoOpFallbackThree network = noOpThreeNetwork;
        }
        if (noOpTwoNetwork != null) {
            NoOpFallbackTwo network = noOpTwoNetwork;
        }
        if (thetaNetwork != null) {
            AdNetworkTheta network = thetaNetwork;
        }
    }

    // Only reads each cached network; does no further work.
    static void verifyNetworksBound() {
        if (alphaNetwork != null) {
            AdNetworkAlpha network = alphaNetwork;
        }
        if (betaNetwork != null) {
            AdNetworkBeta network = betaNetwork;
        }
        if (gammaNetwork != null) {
            AdNetworkGamma network = gammaNetwork;
        }
        if (noOpOneNetwork != null) {
            NoOpFallbackOne network = noOpOneNetwork;
        }
        if (deltaNetwork != null) {
            AdNetworkDelta network = deltaNetwork;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork network = leadBoltNetwork;
        }
        if (epsilonNetwork != null) {
            AdNetworkEpsilon network = epsilonNetwork;
        }
        if (noOpFourNetwork != null) {
            NoOpFallbackFour network = noOpFourNetwork;
        }
        if (zetaNetwork != null) {
            AdNetworkZeta network = zetaNetwork;
        }
        if (noOpFiveNetwork != null) {
            NoOpFallbackFive network = noOpFiveNetwork;
        }
        if (etaNetwork != null) {
            AdNetworkEta network = etaNetwork;
        }
        if (noOpThreeNetwork != null) {
            NoOpFallbackThree network = noOpThreeNetwork;
        }
        if (noOpTwoNetwork != null) {
            NoOpFallbackTwo network = noOpTwoNetwork;
        }
        if (thetaNetwork != null) {
            AdNetworkTheta network = thetaNetwork;
        }
    }

    static void onFallbackIdle() {
        // Intentionally empty
    }
}
