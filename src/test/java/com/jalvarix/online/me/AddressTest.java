/*
 * Tests address management for a signed-in member: the list with its default marker and empty
 * state, a pick mode that returns the tapped address, setting and deleting defaults, and the
 * add/edit form with its field checks and province-city-district picker. list waits until the
 * adapter, the laid-out rows and the no-data view all agree on the row count. form waits for
 * SystemEnv to hold the area tree. The picker is driven by touch drags on its WheelViews, and
 * picked confirms the dialog and reads the district label back.
 */
package com.jalvarix.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.entity.Address;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemEnv;
import com.jalvarix.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AddressTest extends MallTestBase {

    private static ActManagerAddress list(Intent intent, int rows) {
        ActManagerAddress act = Robolectric.buildActivity(ActManagerAddress.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv);
        // For rows 0 this needs an empty adapter and a visible no-data view; for rows 2, two
        // adapter items, two rendered rows and the no-data view GONE.
        waitFor(rows + " addresses", () -> lv.getAdapter().getCount() == rows && lv.getChildCount() == rows
                && act.findViewById(R.id.tv_nodata).getVisibility() == (rows == 0 ? View.VISIBLE : View.GONE));
        return act;
    }

    private static View row(Activity act, int i, int id) {
        return ((ListView) act.findViewById(R.id.lv)).getChildAt(i).findViewById(id);
    }

    private static String text(Activity act, int i, int id) {
        return ((TextView) row(act, i, id)).getText().toString();
    }

    private static List<JsonObject> addresses(String member) {
        // Reads straight from the fake server, so assertions see what the screens actually saved.
        return server.db().where("addresses", "memberId", member);
    }

    /** Opens the form the intent names; waits for the area tree. */
    private static ActModifyAddress form(Intent intent) {
        ActModifyAddress act = Robolectric.buildActivity(ActModifyAddress.class, intent).setup().get();
        // Waiting here keeps later picker steps from running before the area tree is held.
        waitFor("area tree", () -> SystemEnv.getAddress() != null);
        return act;
    }

    private static Dialog openPicker(ActModifyAddress act) {
        act.findViewById(R.id.layout_district).performClick();
        // The picker is a dialog, found as the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the wheel up by n items, slowly, as a finger would. */
    private static void drag(WheelView w, int n) {
        // h is 40 dp in pixels, used as one wheel item's height; at density 1.5 that is 60.
        int h = (int) (40 * w.getResources().getDisplayMetrics().density);
        int slop = ViewConfiguration.get(w.getContext()).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        float y = 400;
        touch(w, t, MotionEvent.ACTION_DOWN, y);
        // The first move only passes touch slop so the wheel starts scrolling; the second moves n
        // item heights, upward for positive n and downward for negative n.
        touch(w, t + 1000, MotionEvent.ACTION_MOVE, y -= slop + 1);
        touch(w, t + 2000, MotionEvent.ACTION_MOVE, y -= n * h);
        touch(w, t + 3000, MotionEvent.ACTION_UP, y);
    }

    private static void touch(View v, long t, int action, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        // recycle hands the event back to its pool once dispatched.
        e.recycle();
    }

    private static String picked(Dialog d, ActModifyAddress act) {
        // Confirming writes the chosen names into txt_district, which is read back.
        d.findViewById(R.id.btn_picker_ok).performClick();
        return ((TextView) act.findViewById(R.id.txt_district)).getText().toString();
    }

    private static void fill(Activity act, int id, String s) {
        ((TextView) act.findViewById(id)).setText(s);
    }

    @Test
    public void listShowsTheMembersAddressesWithTheDefaultAndNoDataWhenNone() {
        signIn("1");
        ActManagerAddress act = list(new Intent(), 2);
        assertEquals("张三", text(act, 0, R.id.txt_name));
        assertEquals("13800000001", text(act, 0, R.id.txt_mobile));
        assertEquals("浙江省 杭州市 西湖区文三路100号", text(act, 0, R.id.txt_address));
        // The default is marked by the selected state of txt_is_default.
        assertTrue(row(act, 0, R.id.txt_is_default).isSelected());
        assertFalse(row(act, 1, R.id.txt_is_default).isSelected());
        signIn("2");
        // Member 2 has no addresses, so list waits for the no-data view.
        list(new Intent(), 0);
    }

    @Test
    public void pickModeReturnsTheTappedAddressAndOtherwiseATapStays() {
        signIn("1");
        ActManagerAddress act = list(new Intent().putExtra("type", 1), 2);
        ListView lv = act.findViewById(R.id.lv);
        // type 1 turns on pick mode: the tap finishes with RESULT_OK and the Address as a
        // serializable extra.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Address a = (Address) shadowOf(act).getResultIntent().getSerializableExtra("address");
        assertEquals("2", a.getAddressId());
        assertEquals("天河路200号", a.getAddress());

        ActManagerAddress plain = list(new Intent(), 2);
        ListView lv2 = plain.findViewById(R.id.lv);
        lv2.performItemClick(lv2.getChildAt(1), 1, 1);
        // Without the type extra the tap leaves the screen open.
        assertFalse(plain.isFinishing());
    }

    @Test
    public void setDefaultKeepsOneDefaultAndDeleteRemovesTheRow() {
        signIn("1");
        ActManagerAddress act = list(new Intent(), 2);
        // Tapping row 1's marker makes it the default; the server then holds isDefault 0 and 1 for
        // the two rows.
        row(act, 1, R.id.txt_is_default).performClick();
        waitFor("new default shown", () -> row(act, 1, R.id.txt_is_default).isSelected()
                && !row(act, 0, R.id.txt_is_default).isSelected());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", addresses("1").get(0).get("isDefault").getAsString());
        assertEquals("1", addresses("1").get(1).get("isDefault").getAsString());

        // deleting the default leaves the other one as the default
        row(act, 1, R.id.txt_delete).performClick();
        waitFor("one row left", () -> ((ListView) act.findViewById(R.id.lv)).getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, addresses("1").size());
        assertEquals("浙江省 杭州市 西湖区文三路100号", text(act, 0, R.id.txt_address));
        assertTrue(row(act, 0, R.id.txt_is_default).isSelected());
    }

    @Test
    public void addAnAddressInACityWithoutDistrictsAndTheListReloads() {
        signIn("1");
        ActManagerAddress act = list(new Intent(), 2);
        act.findViewById(R.id.btn_add).performClick();
        Intent start = shadowOf(act).getNextStartedActivity();
        ActModifyAddress f = form(start);
        fill(f, R.id.etxt_username, "王五");
        fill(f, R.id.etxt_mobile, "13900000003");
        fill(f, R.id.etxt_code, "523000");
        fill(f, R.id.etxt_address, "东城路1号");
        Dialog d = openPicker(f);
        // One item past the default province and then city lands on a city with no districts. The
        // district part stays empty and the saved areaId is blank.
        drag(d.findViewById(R.id.picker_province), 1);
        drag(d.findViewById(R.id.picker_city), 1);
        assertEquals("广东省,东莞市,", picked(d, f));
        f.findViewById(R.id.btn_save).performClick();
        waitFor("saved", f::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The new address is the member's third row and is not made default.
        JsonObject a = addresses("1").get(2);
        assertEquals("441900", a.get("cityId").getAsString());
        assertEquals("", a.get("areaId").getAsString());
        assertEquals("0", a.get("isDefault").getAsString());

        // A null result intent is enough to make the list reload.
        shadowOf(act).receiveResult(start, Activity.RESULT_OK, null);
        waitFor("three rows", () -> ((ListView) act.findViewById(R.id.lv)).getChildCount() == 3);
        // The address line joins the picked label, trailing comma included, with the street.
        assertEquals("广东省,东莞市,东城路1号", text(act, 2, R.id.txt_address));
    }

    @Test
    public void editUpdatesTheSameAddress() {
        signIn("1");
        ActManagerAddress act = list(new Intent(), 2);
        row(act, 1, R.id.txt_edit).performClick();
        ActModifyAddress f = form(shadowOf(act).getNextStartedActivity());
        assertEquals("天河路200号", ((TextView) f.findViewById(R.id.etxt_address)).getText().toString());
        fill(f, R.id.etxt_address, "天河路300号");
        f.findViewById(R.id.btn_save).performClick();
        waitFor("saved", f::isFinishing);
        assertEquals(2, addresses("1").size());
        JsonObject a = addresses("1").get(1);
        assertEquals("天河路300号", a.get("address").getAsString());
        // Only the street changed; areaId 440106 stays as before.
        assertEquals("440106", a.get("areaId").getAsString());
    }

    @Test
    public void formRefusesEachEmptyOrWrongFieldInItsOrder() {
        signIn("1");
        ActModifyAddress f = form(new Intent());
        // Each save stops at the first failing check and shows its toast, so fields are filled in
        // the order they are checked.
        assertEquals("收货人姓名不能为空", save(f));
        fill(f, R.id.etxt_username, "王五");
        // Ten digits fail the mobile check; the eleven-digit number below passes.
        fill(f, R.id.etxt_mobile, "1390000000");
        assertEquals("手机号不合法", save(f));
        fill(f, R.id.etxt_mobile, "13900000003");
        assertEquals("邮编不能为为空", save(f));
        // Four digits fail the postcode check; six pass.
        fill(f, R.id.etxt_code, "5230");
        assertEquals("邮编不合法", save(f));
        fill(f, R.id.etxt_code, "523000");
        assertEquals("所在地区不能为空", save(f));
        // Confirming the picker untouched still fills the district with its default selection.
        picked(openPicker(f), f);
        assertEquals("地址不能为空", save(f));
        assertFalse(f.isFinishing());
        // None of the refused saves reached the server.
        assertEquals(2, addresses("1").size());
    }

    private static String save(Activity f) {
        f.findViewById(R.id.btn_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pickerWalksProvinceCityDistrictAndKeepsTheTree() {
        signIn("1");
        ActModifyAddress f = form(new Intent());
        Dialog d = openPicker(f);
        WheelView province = d.findViewById(R.id.picker_province), city = d.findViewById(R.id.picker_city);
        // The untouched picker gives the first province, city and district.
        assertEquals("浙江省,杭州市,西湖区", picked(d, f));
        drag(city, 1);
        assertEquals("浙江省,宁波市,海曙区", picked(d, f));
        drag(province, 1);
        assertEquals("广东省,广州市,天河区", picked(d, f));
        drag(city, 1);
        assertEquals("广东省,东莞市,", picked(d, f));
        // Dragging back one item returns to the previous city, with its first district picked
        // again.
        drag(city, -1);
        assertEquals("广东省,广州市,天河区", picked(d, f));

        // the tree is kept: a second form builds its picker with no request
        server.db().root.remove("areas");
        ActModifyAddress g = Robolectric.buildActivity(ActModifyAddress.class).setup().get();
        assertEquals("浙江省,杭州市,西湖区", picked(openPicker(g), g));
    }
}
