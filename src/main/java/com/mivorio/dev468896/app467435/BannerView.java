package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Base class for an object that controls a banner.
 */
public abstract class BannerView {
    BannerAd banner;
    boolean hidden = false;
    private boolean initialized = false;

    /**
     * Called when the banner is attached to an activity.
     */
    protected void onAttach(Activity activity) { }

    /**
     * Called when the banner is detached from an activity.
     */
    protected void onDetach(Activity activity) { }

    /**
     * Called when the banner is being destroyed.
     */
    protected void onDestroy(Activity activity) { }

    /**
     * @return True if the banner can be shown.
     */
    protected abstract boolean isEnabled();

    /**
     * @return The ID of the view stub that the banner should be added to.
     */
    protected abstract int getStubId();

    /**
     * @return The ID of the layout resource that will be inflated.
     */
    protected abstract int getLayoutId();

    /**
     * Called when the view has been successfully inflated.
     * @param activity The parent activity.
     * @param view The newly inflated view.
     * @return      True if the view is valid. If false is returned then the stub will be hidden.
     */
    protected abstract boolean onViewInflated(Activity activity, View view);

    /**
     * Shows the banner view.
     */
    public boolean show(Activity activity) {
        boolean result = false;

        // Get the view stub.
        if (isEnabled() && activity != null) {
            ViewStub stub = (ViewStub) activity.findViewById(getStubId());
            if (stub != null && activity != null) {
                if (ActivityUtils.canShowBanner(activity)) {
                    // Fixed banner height in density-independent pixels, converted to physical
                    // pixels below.
                    int height = 50;
                    float density = 1.0f;
                    if (activity != null) {
                        density = activity.getResources().getDisplayMetrics().density;
                    }

                    // Determine the height based on the pixel density.
                    height = (int) (height * density + 0.5f);
                    stub.setLayoutResource(getLayoutId());
                    // An inflated id of NO_ID keeps the layout's own id on the inflated view.
                    stub.setInflatedId(View.NO_ID);
                    // A ViewStub can be inflated only once, so a second call to show on the same
                    // activity fails here.
                    View bannerView = stub.inflate();
                    if (bannerView != null) {
                        // If the min height was set then apply it here.
                        if (height > 0) {
                            bannerView.setMinimumHeight(height);
                        }
                        result = onViewInflated(activity, bannerView);
                    }
                }
                // If the view was not successfully inflated then hide the stub.
                if (!result) {
                    stub.setVisibility(View.GONE);
                }
            }
        }
        return result;
    }

    /**
     * Adds the banner to the parent and, for UP or DOWN, slides it out of view 20 seconds later.
     */
    public boolean showWithSlide(Activity activity, ViewGroup parent, SlideDirection direction) {
        boolean result = false;

        // Make sure we have an attached activity.
        if (activity != null && parent != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            int layoutId = getLayoutId();
            View bannerView = null;
            if (isEnabled()) {
                if (inflater != null) {
                    bannerView = inflater.inflate(layoutId, null);
                    if (bannerView != null && !onViewInflated(activity, bannerView)) {
                        // As in show, a view that onViewInflated rejects is not added.
                        bannerView = null;
                    }
                }
            }
            if (bannerView != null) {
                parent.addView(bannerView);
                switch (direction) {
                    case UP:
                        if(LayoutUtils.canAnimate(activity)) {
                            // Slide the banner up out of view after a delay.
                            Handler handler = new Handler();
                            final TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                            translate.setDuration(500);
                            translate.setInterpolator(new AccelerateInterpolator(1.0f));
                            translate.setAnimationListener(new AnimationEndListener(bannerView));
                            // The slide starts 20000 ms after the banner is added and lasts 500
                            // ms.
                            handler.postDelayed(new AnimationStarter(bannerView, translate), 20000);
                        }
                        break;

                    case DOWN:
                        if(LayoutUtils.canAnimate(activity)) {
                            // Slide the banner down out of view after a delay.
                            Handler handler = new Handler();
                            final TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                            translate.setDuration(500);
                            translate.setInterpolator(new AccelerateInterpolator(1.0f));
                            translate.setAnimationListener(new AnimationEndListener(bannerView));
                            handler.postDelayed(new AnimationStarter(bannerView, translate), 20000);
                        }
                        break;

                    default:
                        break;
                }
                // True whenever a view was added, even if no animation was scheduled.
                result = true;
            }
        }
        return result;
    }
}
