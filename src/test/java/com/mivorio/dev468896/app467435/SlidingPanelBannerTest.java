/*
 * Tests SlidingPanel's attribute reading and saved state, and the BannerView show paths, through a
 * TestBanner whose enabling and acceptance can be switched per test. Private fields are read by
 * reflection through field. Most banner tests use an activity whose content holds only a ViewStub
 * with STUB_ID, which is the stub the banner inflates into. FallbackManager's index is static, so
 * the test resets it before stepping.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingPanelBannerTest {
    /**
     * Given to the stub in activityWithStub and returned by TestBanner.getStubId, so the two
     * always agree.
     */
    private static final int STUB_ID = 0x7f0f0001;

    /** A banner of the app's kind that shows the dashboard row layout. */
    static final class TestBanner extends BannerView {
        /**
         * enabled feeds isEnabled; accept is what onViewInflated returns, which lets a test make
         * the banner refuse its inflated view.
         */
        boolean enabled = true;
        boolean accept = true;

        @Override protected boolean isEnabled() { return enabled; }
        @Override protected int getStubId() { return STUB_ID; }
        @Override protected int getLayoutId() { return R.layout.mivorio_dashboard_buttongrid_row; }
        @Override protected boolean onViewInflated(Activity activity, View view) { return accept; }
    }

    /**
     * Reads a declared field even when it is private; a null owner reads a static field.
     */
    private static Object field(Object owner, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Activity activityWithStub() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        stub.setId(STUB_ID);
        content.addView(stub);
        activity.setContentView(content);
        return activity;
    }

    @Test
    public void slidingPanelReadsItsDurationAndSavesItsState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingPanel panel = new SlidingPanel(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.animationDuration, "500").build());
        // The attribute value 500 is read into animationDuration; without the attribute the panel
        // uses 300.
        assertEquals(500, field(panel, SlidingPanel.class, "animationDuration"));
        assertNotNull(field(panel, SlidingPanel.class, "fadeAnimation"));
        SlidingPanel plain = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
        assertEquals(300, field(plain, SlidingPanel.class, "animationDuration"));

        Parcel in = Parcel.obtain();
        // The parcel holds what SavedState reads: a base saved state followed by one int, here 7,
        // and rewinding lets CREATOR read it from the start.
        new View.BaseSavedState(AbsSavedState.EMPTY_STATE).writeToParcel(in, 0);
        in.writeInt(7);
        in.setDataPosition(0);
        SlidingPanel.SavedState state = SlidingPanel.SavedState.CREATOR.createFromParcel(in);
        Parcel out = Parcel.obtain();
        // Writing and reading again checks that savedValue survives a full round trip.
        state.writeToParcel(out, 0);
        out.setDataPosition(0);
        assertEquals(7, SlidingPanel.SavedState.CREATOR.createFromParcel(out).savedValue);
    }

    @Test
    public void showInflatesTheBannerOrHidesTheStub() {
        Activity activity = activityWithStub();
        assertTrue(new TestBanner().show(activity));
        // The inflated row layout brings dashboard_title into the activity.
        assertNotNull(activity.findViewById(R.id.dashboard_title));

        Activity other = activityWithStub();
        TestBanner rejected = new TestBanner();
        rejected.accept = false;
        // When onViewInflated refuses, show returns false and the title is not shown, although the
        // inflated view is still in the tree.
        assertFalse(rejected.show(other));
        assertFalse(other.findViewById(R.id.dashboard_title).isShown());
    }

    @Test
    public void showWithSlideAddsTheBannerAndSlidesItOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        activity.setContentView(parent);
        // showWithSlide adds the banner as the parent's first child.
        assertTrue(new TestBanner().showWithSlide(activity, parent, SlideDirection.DOWN));
        View banner = parent.getChildAt(0);
        // After 21 seconds of main-looper time the banner has slid away and is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.GONE, banner.getVisibility());

        TestBanner disabled = new TestBanner();
        disabled.enabled = false;
        // A disabled or refusing banner returns false and adds nothing, so the parent still holds
        // only the banner from above.
        assertFalse(disabled.showWithSlide(activity, parent, SlideDirection.UP));
        TestBanner rejected = new TestBanner();
        rejected.accept = false;
        assertFalse(rejected.showWithSlide(activity, parent, SlideDirection.UP));
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void fallbackChainStepsAndResets() throws Exception {
        Activity activity = activityWithStub();
        FallbackManager manager = new FallbackManager();
        // The index is static and may carry over from other tests, so it is reset first.
        manager.resetFallbackIndex();
        manager.showNextFallback(activity, activity.findViewById(STUB_ID));
        manager.showNextFallback(activity, activity.findViewById(STUB_ID));
        // The test expects three steps, the last with a null view, to leave the index at 2.
        manager.showNextFallback(activity, null);
        assertEquals(2, field(null, FallbackManager.class, "currentFallbackIndex"));
        manager.resetFallbackIndex();
        assertEquals(0, field(null, FallbackManager.class, "currentFallbackIndex"));
    }
}
