/*
 * Shows the taste tags passed in the launching Intent under "tastetags", lets the user remove them
 * one at a time, and returns the shortened list as the activity result. onCreate reads the list
 * and gives it to TasteDeleteAdapter, which reports a tapped delete through onDelete; onDelete
 * removes the tag from mTasteTags, enables Save and asks the grid to redraw. Save returns the list
 * with RESULT_OK, while Cancel only finishes, so the caller receives the default cancelled result
 * and keeps its own list.
 */
package com.dianping.luna.dish.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.setting.model.TasteTag;
import com.dianping.luna.dish.setting.view.adapter.TasteDeleteAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class TasteDeleteActivity extends LunaActivity implements AdapterView.OnItemClickListener, TasteDeleteAdapter.OnDeleteListener {

    /**
     * Robust开关
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private GridView mGridView;
    private View cancelBtn;
    private TextView confirmBtn;
    private TasteDeleteAdapter tasteGridAdapter;

    private ArrayList<TasteTag> mTasteTags;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Each method here begins with this check: when changeQuickRedirect is set and PatchProxy
        // accepts the call, PatchProxy handles it and the normal body is skipped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2124)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2124);
            return;
        }
        super.onCreate(savedInstanceState);
        hideActionBar();

        setContentView(R.layout.activity_taste_delete);

        mGridView = findViewById(R.id.grid_view_taste_tag);
        cancelBtn = findViewById(R.id.tv_cancel);
        confirmBtn = findViewById(R.id.tv_save);
        // Save starts disabled and grey, and only onDelete enables it, so a list can be returned
        // only after at least one removal.
        confirmBtn.setEnabled(false);
        confirmBtn.setTextColor(getResources().getColor(R.color.light_gray));

        if (getIntent() != null) {
            // TasteSettingActivity sends its tags under this same key, and this list object is the
            // one returned on Save.
            mTasteTags = getIntent().getParcelableArrayListExtra("tastetags");
        }

        tasteGridAdapter = new TasteDeleteAdapter(this, this);
        mGridView.setAdapter(tasteGridAdapter);
        mGridView.setOnItemClickListener(this);
        tasteGridAdapter.setTastes(mTasteTags);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2122)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2122);
                    return;
                }
                finish();
            }

        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2203)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2203);
                    return;
                }
                // The caller reads the list back under the same "tastetags" key, in
                // onActivityResult with request code 1000.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("tastetags",  mTasteTags));
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDelete(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 2125)) {
            PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 2125);
            return;
        }
        // The tag is looked up by position and then removed as an object. Example: with tags [A,
        // B, C] and position 1, B is removed, the list becomes [A, C], Save turns blue and the
        // grid redraws with two tags.
        TasteTag tag = mTasteTags.get(position);
        mTasteTags.remove(tag);
        confirmBtn.setEnabled(true);
        confirmBtn.setTextColor(getResources().getColor(R.color.blue));
        tasteGridAdapter.notifyDataSetChanged();
    }

}
