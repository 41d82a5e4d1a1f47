/*
 * Checks the banner flow on the game activity, and the Substrate layout on its own. The first test
 * records wrapper events and inspects the popup's Substrate for the banner, the cross and their
 * layout rules. It then clicks the cross and advances the test computation scheduler to see the 15
 * s refresh and the 5 s retry after a failure, counting banner loads in the MobfoxBanner log. The
 * second test adds three sized views and checks their rules, their kept sizes and the
 * detectPosition fallbacks.
 */
package com.ad.wrapper;

import static android.os.Looper.getMainLooper;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanvetor.DJPartyMixer.UnityPlayerActivity;
import com.ssd.utils.Substrate;
import com.ssd.utils.Substrate.HPosition;
import com.ssd.utils.Substrate.VPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import rx.schedulers.TestScheduler;

/** The banner in its popup, the cross, the 15 s refresh and the retry after a failure. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();
    /**
     * Every wrapper event published during the test, in order; count filters it.
     */
    private final List<Map<String, Object>> seen = new ArrayList<>();

    /** The relative-layout verbs set on a view, in verb order. */
    private static List<Integer> rules(View view) {
        // getRules holds one anchor per verb index, zero when unset, and the side and centre verbs
        // are set to a nonzero value. The list therefore comes out sorted by verb: bottom centre
        // gives ALIGN_PARENT_BOTTOM (12) before CENTER_HORIZONTAL (14).
        int[] all = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
        List<Integer> set = new ArrayList<>();
        for (int verb = 0; verb < all.length; verb++) if (all[verb] != 0) set.add(verb);
        return set;
    }

    /**
     * Matches on both id and sender, so the same id from another sender isn't counted.
     */
    private long count(String id, String sender) {
        return seen.stream().filter(e -> id.equals(e.get("id")) && sender.equals(e.get("sender"))).count();
    }

    /**
     * Each banner load writes a MobfoxBanner line starting with "load: ", so this counts requests
     * that reached the banner.
     */
    private static long loads() {
        return ShadowLog.getLogsForTag("MobfoxBanner").stream().filter(l -> l.msg.startsWith("load: ")).count();
    }

    /**
     * Three idle passes let work that main-thread tasks post in turn also run before the asserts.
     */
    private static void advance(TestScheduler computation, int seconds) {
        computation.advanceTimeBy(seconds, TimeUnit.SECONDS);
        for (int i = 0; i < 3; i++) shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bannerShowsInPopupWithCrossRefreshesAndRetries() {
        TestScheduler computation = schedulers.computation;
        Wrapper.events.subscribe(seen::add);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Flushes startup so the banner popup is already showing.
        shadowOf(getMainLooper()).idle();

        // the popup at the bottom holds the Mobfox banner, bottom centre, and the shown cross
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The gravity sits on the popup's root window params, not on the content view.
        assertEquals(Gravity.BOTTOM,
                ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity);
        Substrate substrate = (Substrate) popup.getContentView();
        View banner = substrate.getChildAt(0);
        assertTrue(banner instanceof com.mobfox.sdk.bannerads.Banner);
        // In verb order, ALIGN_PARENT_BOTTOM (12) comes before CENTER_HORIZONTAL (14).
        assertEquals(List.of(ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL), rules(banner));
        assertEquals(1, count("banner_shown", "Mobfox"));
        // The cross sits inside its own container, the substrate's second child.
        ImageView cross = (ImageView) ((ViewGroup) substrate.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, cross.getVisibility());
        // ALIGN_PARENT_TOP (10) comes before ALIGN_PARENT_RIGHT (11), so the cross is at the top
        // right.
        assertEquals(List.of(ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT), rules(cross));

        // a cross click asks the game for its remove-ads offer
        cross.performClick();
        // The click's events are posted, so the looper must run before they are counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, count("cross_clicked", "Banner"));
        assertEquals(1, seen.stream().filter(e -> "show_inner_in_app".equals(e.get("id"))).count());

        // 15 s after it was shown the banner is requested and loaded again
        long loaded = loads();
        // Fifteen seconds of computation time fire the refresh, sent with sender Banner@Scheduled,
        // and exactly one more load.
        advance(computation, 15);
        assertEquals(1, count("show_banner", "Banner@Scheduled"));
        assertEquals(loaded + 1, loads());

        // without cross promo a failed banner is removed and requested again 5 s later
        AdInstance.isCrossPromoStandardNeeded = false;
        Rx.publish(Wrapper.events, "banner_failed", "Mobfox");
        shadowOf(getMainLooper()).idle();
        // The failed banner is detached from the substrate at once, before any retry.
        assertNull(banner.getParent());
        // After 4 s there is no retry yet; the fifth second brings the Banner@Failed request and a
        // second extra load.
        advance(computation, 4);
        assertEquals(0, count("show_banner", "Banner@Failed"));
        advance(computation, 1);
        assertEquals(1, count("show_banner", "Banner@Failed"));
        assertEquals(loaded + 2, loads());
        // The retry puts the same banner view back into the same substrate.
        assertSame(substrate, banner.getParent());
    }

    @Test
    public void substratePlacesViewsBySideAndKeepsTheirSize() {
        // A bare Substrate outside any popup, so placement is checked alone.
        Substrate substrate = new Substrate(RuntimeEnvironment.getApplication());
        Object[][] cases = {
                {HPosition.LEFT, VPosition.TOP, List.of(ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP)},
                {HPosition.RIGHT, VPosition.BOTTOM, List.of(ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM)},
                {HPosition.CENTER, VPosition.CENTER, List.of(CENTER_HORIZONTAL, CENTER_VERTICAL)}};
        for (Object[] c : cases) {
            View view = new View(RuntimeEnvironment.getApplication());
            // Fixed 30x20 params show that addView copies width and height instead of falling back
            // to wrap_content.
            view.setLayoutParams(new ViewGroup.LayoutParams(30, 20));
            substrate.addView(view, (HPosition) c[0], (VPosition) c[1]);
            assertSame(substrate, view.getParent());
            assertEquals(c[2], rules(view));
            assertEquals(30, view.getLayoutParams().width);
            assertEquals(20, view.getLayoutParams().height);
        }
        // Matching ignores case; an unknown name falls back to CENTER horizontally but to BOTTOM
        // vertically.
        assertEquals(HPosition.RIGHT, HPosition.detectPosition("Right"));
        assertEquals(VPosition.TOP, VPosition.detectPosition("TOP"));
        assertEquals(HPosition.CENTER, HPosition.detectPosition("middle"));
        assertEquals(VPosition.BOTTOM, VPosition.detectPosition("middle"));
    }
}
