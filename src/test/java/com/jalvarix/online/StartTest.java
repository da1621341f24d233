/*
 * Walks through the app's start under Robolectric. On a first run the splash hands over to the
 * guide, and on later runs it goes straight to main; the guide's last page also leads to main. The
 * main screen's tabs, home list, banner, daily sign-in and cart badge are checked against data
 * from the test server. Tests that change server data do so before the screen is built or before a
 * refresh, because screens read that data through requests. The helpers take started intents off
 * the queue in order and build list rows straight from the adapter, so rows that are not yet laid
 * out can still be checked.
 */
package com.jalvarix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jalvarix.MallTestBase;
import com.jalvarix.online.choice.MainChoiceFragment;
import com.jalvarix.online.classify.ClassifyFragment;
import com.jalvarix.online.goods.ActGoodsList;
import com.jalvarix.online.me.MeFragment;
import com.jalvarix.online.shopcar.ShopCarFragment;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The start: splash, guide, main tabs, the home tab and its sign-in, the cart badge. */
public class StartTest extends MallTestBase {

    /**
     * Takes the next queued start off the shadow, so each call returns a later start, and null
     * once none is left.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Row 0 of the home list is not a floor, so a count above 1 means the floors have arrived.
     */
    private static ActMains startMain() {
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        waitFor("home floors", () -> homeList(main).getCount() > 1);
        return main;
    }

    /** The guide page whose button says 立即体验. */
    private static View lastGuidePage(ViewPager pager) {
        // Searches every child for the button text instead of taking a child at a fixed index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            pager.getChildAt(i).findViewsWithText(found, "立即体验", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no last guide page");
    }

    /** A text of the first floor row as the list shows it now. */
    private static String floorText(ListView list, int id) {
        // Builds the row at position 1, the first floor after the leading row, with no view to
        // reuse. It therefore reflects the adapter's data now, not what was last drawn.
        View row = list.getAdapter().getView(1, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView homeList(ActMains main) {
        return (ListView) main.findViewById(R.id.lv);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsToMain() {
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
        // Moves the main looper on by 3 seconds, so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = next(welcome);
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
        // Stepping to page 1 and then to page 2 reaches the third page, which holds the button
        // that lastGuidePage looks for.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        lastGuidePage(pager).performClick();
        assertEquals(ActMains.class.getName(), next(guide).getComponent().getClassName());
        // Leaving the guide clears the first-run flag, so the next launch skips the guide.
        assertFalse(SystemEnv.isFirstRun());
    }

    @Test
    public void aLeftSwipeOnTheLastGuidePageOpensMainOnce() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // a swipe whose moves pass the 100 px threshold twice before the guide is gone
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 100}}) {
            // Events at x = 300, 150 and 100: the two moves lie 150 px and 200 px left of the
            // down.
            shadowOf(pager).getOnTouchListener().onTouch(pager, MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
        }
        assertEquals(ActMains.class.getName(), next(guide).getComponent().getClassName());
        // A second start would show up here; null means the repeated threshold crossing opened
        // main only once.
        assertNull(next(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToMain() {
        // Clears the flag before the splash is built, since the splash reads the flag while
        // starting.
        SystemEnv.setFirstRun(false);
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ActMains.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void backTwiceOnTheGuideExits() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only shows the warning toast and keeps the guide open; a second press
        // with no delay finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theFourTabsSwitch() {
        ActMains main = startMain();
        // Home is clicked last, so every tab, home included, is reached from another tab.
        Class<?>[] tabs = {ClassifyFragment.class, ShopCarFragment.class, MeFragment.class, MainChoiceFragment.class};
        int[] buttons = {R.id.btn_classify, R.id.btn_shopcar, R.id.btn_me, R.id.btn_choice};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(main.findViewById(buttons[i]).isSelected());
            // Fragments are looked up with their class name as the tag; the one on show is present
            // and not hidden.
            android.support.v4.app.Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs[i].getName());
            assertNotNull(shown);
            assertFalse(shown.isHidden());
        }
    }

    @Test
    public void homeTabShowsBannerAndFloorsAndReloadsOnPullDown() {
        ActMains main = startMain();
        ListView list = homeList(main);
        // Four floors plus the leading row at position 0.
        assertEquals(4 + 1, list.getAdapter().getCount());
        String firstFloor = server.db().arr("floors").get(0).getAsJsonObject().get("floorName").getAsString();
        assertEquals(firstFloor, floorText(list, R.id.txt_title));
        assertFalse(floorText(list, R.id.txt_name1).isEmpty());

        ViewPager banner = (ViewPager) main.findViewById(R.id.vp);
        waitFor("banner", () -> banner.getAdapter() != null);
        // The dots follow the served banner ads: the second dot is shown and the third is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_dot2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_dot3).getVisibility());
        int page = banner.getCurrentItem();
        // Waiting for a higher index shows the banner advanced on its own.
        waitFor("banner turns by itself", () -> banner.getCurrentItem() > page);
        // Clicks the page whose left edge equals the scroll offset, which is the page in view.
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
        Intent ad = next(main);
        assertEquals(ActWeb.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("url").startsWith("http://www.shop.example/m/goods/goodsIntroduce?goodsId="));

        // Renames the first floor on the server, then forces a pull-down refresh; the new name can
        // only come from a fresh request.
        server.db().arr("floors").get(0).getAsJsonObject().addProperty("floorName", "刚改的楼层");
        ((PullToRefreshListView) main.findViewById(R.id.list_goods)).doPullRefreshing(true, 0);
        waitFor("reloaded floors", () -> "刚改的楼层".equals(floorText(list, R.id.txt_title)));
    }

    @Test
    public void floorTilesShowTheirOwnFloorsGoodsInAReusedRow() {
        // Floor 1 becomes a 2*2 floor and floor 3 keeps only goods 22; floor i sits at list
        // position i + 1.
        server.db().arr("floors").get(1).getAsJsonObject().addProperty("floorType", "2*2");
        JsonArray few = new JsonArray();
        few.add("22");
        server.db().arr("floors").get(3).getAsJsonObject().add("goodsIds", few);
        ListView list = homeList(startMain());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(server.db().goods("12").get("goodsName").getAsString(), text(row, R.id.txt_name4));
        // Giving row 2's view to position 4 checks that a reused row takes floor 3's goods and
        // hides the three tiles floor 3 has no goods for.
        row = list.getAdapter().getView(4, row, list);
        assertEquals(server.db().goods("22").get("goodsName").getAsString(), text(row, R.id.txt_name1));
        for (int tile : new int[] {R.id.layout2, R.id.layout3, R.id.layout4}) {
            assertEquals(View.INVISIBLE, row.findViewById(tile).getVisibility());
        }
    }

    @Test
    public void aBannerOfOneAdHasAViewOnEitherSide() {
        // Takes the top banner's ad list and removes every ad after the first.
        JsonArray ads = server.db().find("adverts", "apKey", "topbanner").getAsJsonArray("advList");
        while (ads.size() > 1) ads.remove(1);
        ViewPager banner = (ViewPager) startMain().findViewById(R.id.vp);
        waitFor("banner", () -> banner.getAdapter() != null);
        // the page shown and the two it can be swiped to each have a view
        waitFor("the pages", () -> banner.getChildCount() == 3);
    }

    @Test
    public void floorMoreListsTheGoodsOfTheFloorsClass() {
        ActMains main = startMain();
        waitFor("a floor row", () -> homeList(main).getChildCount() > 1);
        // Child 1 is the first floor row. Its "more" link starts the goods list, which is built
        // here from that intent.
        homeList(main).getChildAt(1).findViewById(R.id.txt_more).performClick();
        ActGoodsList list = Robolectric.buildActivity(ActGoodsList.class, next(main)).setup().get();
        ListView lv = list.findViewById(R.id.pullrefresh_lv).findViewById(R.id.lv);
        // 数码 and its sub-classes
        waitFor("the class's goods", () -> lv.getCount() == 9);
    }

    @Test
    public void dailySignInOpensLoginWhenSignedOutAndCountsOncePerDay() {
        ActMains main = startMain();
        main.findViewById(R.id.txt_sign).performClick();
        assertEquals(ActLogin.class.getName(), next(main).getComponent().getClassName());

        // Signs member 1 in while the main screen already exists, so the next tap sends the
        // sign-in request.
        signIn("1");
        main.findViewById(R.id.txt_sign).performClick();
        waitFor("sign-in answer", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        // A second tap on the same day is refused with the server's own message.
        main.findViewById(R.id.txt_sign).performClick();
        waitFor("second sign-in refused", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cartBadgeShowsTheSignedInMembersCartCount() {
        // Signs in before main is built, so the badge request is made for member 1, whose badge
        // must read 2.
        signIn("1");
        ActMains main = startMain();
        TextView badge = (TextView) main.findViewById(R.id.txt_number);
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }
}
