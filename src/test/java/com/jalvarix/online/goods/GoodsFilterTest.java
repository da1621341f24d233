/*
 * Tests the goods filter flow. A class listing opens the filter screen. Each filter row launches a
 * picker activity whose tapped row comes back as an activity result. The confirm button returns
 * filter extras that the list then applies. pick chains row click, picker launch, pick and result
 * hand-back, and value waits for a row to render before reading it; the picks also end up in the
 * SystemEnv goods filter map.
 */
package com.jalvarix.online.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.MallTestBase;
import com.jalvarix.entity.GoodsSpec;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemEnv;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class GoodsFilterTest extends MallTestBase {

    /** Opens the picker the filter row at pos starts, picks its row pick and hands the result back. */
    static void pick(ActGoodsFilter filter, int pos, Class<? extends Activity> picker, int rows, int pick) {
        ListView lv = filter.findViewById(R.id.lv);
        lv.performItemClick(lv.getChildAt(pos), pos, 0);
        // getNextStartedActivity takes the intent the row click just queued, so each pick must
        // follow its own click.
        Intent it = shadowOf(filter).getNextStartedActivity();
        assertEquals(picker.getName(), it.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, it).setup().get();
        ListView values = p.findViewById(R.id.lv);
        waitFor("values", () -> values.getChildCount() == rows);
        values.performItemClick(values.getChildAt(pick), pick, 0);
        // Passing back the same intent lets Robolectric match the result to the request the filter
        // made.
        shadowOf(filter).receiveResult(it, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    static String value(ListView lv, int pos) {
        waitFor("row", () -> lv.getChildCount() > pos);
        return ((TextView) lv.getChildAt(pos).findViewById(R.id.txt_spec_value)).getText().toString();
    }

    @Test
    public void pickedSpecAndBrandFilterTheGoodsList() {
        ActGoodsList list = GoodsListTest.openClass("2");
        GoodsListTest.waitCount(list, 7);
        list.findViewById(R.id.txt_filter).performClick();
        Intent toFilter = shadowOf(list).getNextStartedActivity();
        // The class id travels to the filter screen as the keyWord extra.
        assertEquals("2", toFilter.getStringExtra("keyWord"));
        ActGoodsFilter filter = Robolectric.buildActivity(ActGoodsFilter.class, toFilter).setup().get();
        ListView lv = filter.findViewById(R.id.lv);
        // Class 2 gives three rows: row 0 opens ActBrandList below, and rows 1 and 2 are specs.
        waitFor("specs", () -> lv.getChildCount() == 3);
        assertEquals("尺码", ((TextView) lv.getChildAt(2).findViewById(R.id.txt_spec_name)).getText().toString());

        pick(filter, 1, ActGoodsSpecList.class, 5, 2);
        assertEquals("白色", value(lv, 1));
        pick(filter, 0, ActBrandList.class, 5, 2);
        assertEquals("云裳", value(lv, 0));
        filter.findViewById(R.id.widget_a_right).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // The picked spec value id and brand id return as separate extras.
        assertEquals("12", result.getStringExtra("searchFilter"));
        assertEquals("2", result.getStringExtra("brandId"));
        // The shared map keeps the spec under key 1 and the brand under key 0000.
        Map<String, GoodsSpec> kept = SystemEnv.getGoodsFilter();
        assertEquals("12", kept.get("1").getSpValueId());
        assertEquals("2", kept.get("0000").getSpValueId());

        shadowOf(list).receiveResult(toFilter, Activity.RESULT_OK, result);
        // Of the seven goods in class 2, only 12 and 10 match both picks, in that order.
        waitFor("filtered goods", () -> GoodsListTest.ids(list).equals(List.of("12", "10")));
    }
}
