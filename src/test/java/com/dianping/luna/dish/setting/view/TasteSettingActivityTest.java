/*
 * Edits taste tags through the order settings screen, and checks that a change survives leaving
 * with back and reopening the hub from its route. The first test adds a tag with the grid's add
 * cell and the input dialog. It then deletes that tag in TasteDeleteActivity, whose result is
 * handed back to the taste screen through receiveResult. The second test turns on the taste switch
 * for the chain account's second shop and chooses a tag. tags measures and lays out the grid
 * itself, so its cells exist before they are read.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.dianping.luna.dish.setting.view.PeopleExtraFeeSettingActivityTest.orderSettings;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.answer;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.back;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.open;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.reopen;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.started;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Taste tags of shop 1001, which keeps its own list (不辣, 少盐), and of 1002, which chooses from the cashier's. */
@RunWith(RobolectricTestRunner.class)
public class TasteSettingActivityTest extends StandInTest {

    @Test
    public void aTagIsAddedThenDeleted() throws Exception {
        // orderSettings comes from another test class; tastes taps rl_taste_setting on the screen
        // that call returns.
        TasteSettingActivity screen = tastes(open("lakeside", "lake2026", -1));
        assertEquals("不辣, 少盐", tags(screen));

        // the cell after the tags adds one
        GridView grid = screen.findViewById(R.id.grid_view_taste_tag);
        // With the two tags at positions 0 and 1, position 2 is the add cell, which opens the
        // input dialog.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_edittext)).setText("微辣");
        // answer searches the latest dialog, which is the input dialog just shown.
        answer("确定");
        assertEquals("不辣, 少盐, 微辣", tags(screen));
        // Leaving by back saves the new tag; the reopened hub below loads it again.
        back(screen);

        screen = tastes(reopen());
        assertEquals("不辣, 少盐, 微辣", tags(screen));
        screen.findViewById(R.id.btn_delete_taste).performClick();
        // The request is peeked before started takes it, so delete keeps the intent and request
        // code that receiveResult needs to route the result.
        ShadowActivity.IntentForResult delete = shadowOf(screen).peekNextStartedActivityForResult();
        TasteDeleteActivity deleting = StandIn.launch(TasteDeleteActivity.class, started(screen, TasteDeleteActivity.class));
        ((GridView) deleting.findViewById(R.id.grid_view_taste_tag)).getChildAt(2).findViewById(R.id.iv_delete_taste).performClick();
        deleting.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(deleting).getResultCode());
        // The deleting screen's result code and data are passed to the taste screen, matched by
        // the intent it was started with.
        shadowOf(screen).receiveResult(delete.intent, Activity.RESULT_OK, shadowOf(deleting).getResultIntent());
        back(screen);

        assertEquals("不辣, 少盐", tags(tastes(reopen())));
    }

    @Test
    public void aShopThatNeverChoseItsTagsChoosesOne() throws Exception {
        // Index 1 picks the chain's second shop in the chooser.
        TasteSettingActivity screen = tastes(open("lakeside_hq", "chain2026", 1));
        // With chosenOnly true, an empty string means that no tag is marked chosen yet.
        assertEquals("", tags(screen, true));
        screen.findViewById(R.id.taste_switch).performClick();
        GridView grid = screen.findViewById(R.id.grid_view_taste_tag);
        // Position 1 is tapped after the switch is on, so the tap counts as a choice.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        back(screen);

        assertEquals("微辣", tags(tastes(reopen()), true));
    }

    private static TasteSettingActivity tastes(ShopConfigActivity hub) {
        return tap(orderSettings(hub), R.id.rl_taste_setting, TasteSettingActivity.class);
    }

    private static String tags(TasteSettingActivity screen) {
        return tags(screen, false);
    }

    /** The tags the grid shows, or only those it shows as chosen (in blue). */
    private static String tags(TasteSettingActivity screen, boolean chosenOnly) {
        GridView grid = screen.findViewById(R.id.grid_view_taste_tag);
        // An exact width of 1080 with unbounded height lets every row fit, so the layout pass
        // creates a child view for each cell before they are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        int blue = screen.getResources().getColor(R.color.blue);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tag = grid.getChildAt(i).findViewById(R.id.tv_title);
            // Invisible titles are skipped, and a tag counts as chosen when its text colour equals
            // R.color.blue. For example, with chosenOnly false, the visible 不辣 and 少盐 give "不辣,
            // 少盐".
            if (tag.getVisibility() == View.VISIBLE && (!chosenOnly || tag.getCurrentTextColor() == blue)) {
                // The separator is written only before the second and later tags.
                shown.append(shown.length() > 0 ? ", " : "").append(tag.getText());
            }
        }
        return shown.toString();
    }
}
