/*
 * Drives a DoubleOptionPicker in its dialog as a user would. wheels() shows the picker and
 * collects its WheelViews in view-tree order, item() and press() click a view found by its exact
 * text, and countItems() counts a wheel's non-empty text views. The test checks that the second
 * wheel follows the first wheel's choice, that cancelling drops a selection and confirming reports
 * one, and that null data yields no wheels.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.WXPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

/** Two linked wheels; the pick is reported through the listener on confirm only. */
public class DoubleOptionPickerTest extends AppTestBase {

    /**
     * Pre-order depth-first walk: v is checked before its children, so out lists matches in tree
     * order, which lets callers take index 0 and 1 as the two wheels.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /**
     * Returns the first text view in tree order whose whole text equals text, or null when there
     * is none.
     */
    private static View item(View wheel, String text) {
        List<View> texts = new ArrayList<>();
        collect(wheel, TextView.class, texts);
        for (View t : texts) if (text.equals(((TextView) t).getText().toString())) return t;
        return null;
    }

    /**
     * Each call shows the picker again, so ShadowDialog's latest dialog is always this picker's;
     * the 50 ms of looper time let the show finish before the tree is read.
     */
    private static List<View> wheels(DoubleOptionPicker picker) throws InterruptedException {
        picker.show();
        runLooper(50);
        List<View> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, out);
        return out;
    }

    @Test
    public void secondWheelFollowsTheFirstAndConfirmReportsThePick() throws Exception {
        Activity host = StartApp.open(WXPageActivity.class.getName(), "");
        HashMap<String, List<String>> data = new HashMap<>();
        data.put("水果", Arrays.asList("苹果", "香蕉"));
        data.put("蔬菜", Arrays.asList("白菜", "萝卜", "土豆"));
        DoubleOptionPicker picker = new DoubleOptionPicker(host, Arrays.asList("水果", "蔬菜"), data);
        List<String> picked = new ArrayList<>();
        picker.setOnOptionPickListener((option, index) -> picked.add(option + index));

        // The first confirm records only the initial pick, 水果0, which is the listener's two
        // arguments joined.
        wheels(picker);
        press("确定");
        List<View> w = wheels(picker);
        assertEquals(2, w.size());
        assertEquals("苹果", ((WheelView) w.get(1)).getSelectedItem());
        // Choosing 蔬菜 refills the second wheel with that list's three entries and resets it to the
        // list's first entry.
        item(w.get(0), "蔬菜").performClick();
        assertEquals(3, countItems(w.get(1)));
        assertEquals("白菜", ((WheelView) w.get(1)).getSelectedItem());
        item(w.get(1), "土豆").performClick();
        // Cancelling after choosing 土豆 reports nothing, and the reopened picker confirms its first
        // entries again, so picked holds two equal entries.
        press("取消");
        wheels(picker);
        press("确定");
        assertEquals(List.of("水果0", "水果0"), picked);

        w = wheels(picker);
        item(w.get(0), "蔬菜").performClick();
        item(w.get(1), "萝卜").performClick();
        press("确定");
        // 萝卜 is the second entry of the 蔬菜 list, giving 蔬菜1 as the third report.
        assertEquals("蔬菜1", picked.get(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With null options and null data the shown dialog holds no WheelView at all.
        assertTrue(wheels(new DoubleOptionPicker(host, null, null)).isEmpty());
    }

    /** Taps a button of the shown picker's bar. */
    private static void press(String button) {
        // Searches the whole decor view of the latest dialog and clicks the first view in tree
        // order with that exact text.
        item(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /**
     * Text views with empty text are left out of the count.
     */
    private static int countItems(View wheel) {
        List<View> texts = new ArrayList<>();
        collect(wheel, TextView.class, texts);
        int n = 0;
        for (View t : texts) if (((TextView) t).getText().length() > 0) n++;
        return n;
    }
}
