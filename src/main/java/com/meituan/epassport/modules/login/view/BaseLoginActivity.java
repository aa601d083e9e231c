/*
 * Deprecated abstract base for login screens hosted as tabbed toolbar activities. Subclasses
 * supply the layout id and the BizLoginView inside it. onCreate locks portrait orientation, styles
 * the toolbar and right-hand view from ThemeConfig, and wires the login view's forget-account link
 * to this activity, whose onClick opens FindAccountChoiceDialog. onDestroy and onActivityResult
 * forward to the login view, so getLoginView must keep returning it for the activity's whole
 * lifetime.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.meituan.epassport.R;
import com.meituan.epassport.dialog.FindAccountChoiceDialog;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.sankuai.cep.component.zygotekit.BaseTabActivity;
import com.meituan.sankuai.cep.component.zygotekit.BaseToolbarActivity;

@Deprecated
public abstract class BaseLoginActivity extends BaseTabActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before getLoginView below can find the view.
        initContentView(getLoginLayoutId(), true);
        setToolbarTitle(R.string.biz_account_login);
        setToolbarTitleSize(18.0F);
        // no back button when started as the root of a new, cleared task
        if (getIntent().getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            // The flag test is an exact match, so an intent with any additional flag still gets
            // the back button.
            setBackButtonImage(ThemeConfig.getBackIcon());
        }
        // -1 means no right-hand text is configured. The right view's size and colour are still
        // set.
        if (ThemeConfig.getRightViewText() != -1) {
            setRightViewText(ThemeConfig.getRightViewText());
        }
        setRightViewTextSize(18);
        setRightViewTextColor(ThemeConfig.getThemeColor());
        View.OnClickListener l = ThemeConfig.getRegisterClickListener();
        if (l != null) {
            setRightClickListener(l);
        }
        BizLoginView loginView = getLoginView();
        // onDestroy and onActivityResult call getLoginView() without a null check and rely on this
        // failing early.
        if (loginView == null) {
            throw new RuntimeException("you must include BizLoginView in your layout!");
        }
        loginView.setForgetAccountListener(this);
    }

    @Override
    protected BaseToolbarActivity.Style.Builder builder() {
        return new BaseToolbarActivity.Style.Builder()
                .setTextSize(18)
                .setNormalTextColor(R.color.biz_login_tab_normal);
    }

    protected abstract int getLoginLayoutId();

    protected abstract BizLoginView getLoginView();

    @Override
    public void onClick(View v) {
        // The view argument is ignored, so every click routed to this listener opens the
        // find-account dialog.
        FindAccountChoiceDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the login view's Rx subscriptions along with the activity.
        getLoginView().unSubscribeObservables();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getLoginView().onActivityResult(requestCode, resultCode, data);
    }
}
