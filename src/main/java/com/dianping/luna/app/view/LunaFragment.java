/*
 * A base fragment for screens hosted by a LunaActivity. On a fresh create it gets a random call id
 * and a page name; when recreated, it reads both back from saved state. It tracks one message
 * dialog at a time and sets up an action bar, either borrowed from the activity or inflated
 * locally. It also provides back navigation, guarded activity launches, an error view and toast
 * helpers. onAttach must run before onViewCreated, because initActionBar and setHasActionBar
 * dereference merchantActivity. After building the bar, the fragment lets subclasses fill it
 * through onCreateActionBar.
 */
package com.dianping.luna.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.holybase.app.HolyFragment;
import com.dianping.holybase.util.UrlSchemeLog;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.KeyboardUtils;
import com.dianping.luna.app.widget.ActionBar;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.app.widget.MessageDialog;
import com.dianping.luna.app.widget.OneButtonDialog;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Subclasses override onCreateActionBar, onGoBack, onShopChange and getPageInfoJSON. The defaults
 * do nothing, allow going back, do nothing, and return an empty JSON object.
 */
public class LunaFragment extends HolyFragment {

    private ActionBar actionBar;
    /**
     * Holds the last applied visibility; setHasActionBar acts only when the requested value
     * differs from it.
     */
    private boolean hasActionBar; // true-有
    /**
     * Set in onAttach; initActionBar and setHasActionBar use it without null checks.
     */
    private LunaActivity merchantActivity;
    /**
     * Reused by showShortToast, so later messages replace the text of one toast instead of
     * creating new ones.
     */
    Toast toast;
    /**
     * Shared by all three show methods and dismissDialog; each show overwrites it with the new
     * dialog.
     */
    protected Dialog messageDialog;
    private String pageName;
    private String callId;

    /**
     * Held weakly, so the cached error view can be collected; getFailedView inflates a new one
     * when the reference is cleared.
     */
    private WeakReference<View> errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys "callid" and "pageName" are read back on recreation; otherwise each new
        // instance gets a fresh random UUID as its call id.
        if (savedInstanceState != null) {
            callId = savedInstanceState.getString("callid");
            pageName = savedInstanceState.getString("pageName");
        } else {
            callId = UUID.randomUUID().toString();
            // On a fresh create pageName is still unset, so it is taken from the "pageName"
            // parameter.
            if (TextUtils.isEmpty(pageName)) {
                pageName = getStringParam("pageName");
            }
        }
    }

    public void showMessageDialog(String title, String msg, String positiveString,
                                  DialogInterface.OnClickListener positiveClicklisteer,
                                  String negativeString,
                                  DialogInterface.OnClickListener negativeClicklisteer) {
        // Returns silently when detached, since the dialog builder needs an activity context.
        if (getActivity() == null) {
            return;
        }
        // Dismisses a dialog that is still showing, so only the newest stays on screen; the old
        // reference is overwritten below.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }

        MessageDialog.Builder dialogBuilder = new MessageDialog.Builder(getActivity());
        dialogBuilder.setTitle(title).setMessage(msg)
                .setPositiveButton(positiveString, positiveClicklisteer)
                .setNegativeButton(negativeString, negativeClicklisteer);
        messageDialog = dialogBuilder.create();

        messageDialog.show();
    }

    public void showInputDialog(String title, String inputHint, String positiveString,
                                DialogInterface.OnClickListener positiveClicklisteer,
                                String negativeString,
                                DialogInterface.OnClickListener negativeClicklisteer) {
        if (getActivity() == null) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }


        // Inflated with no parent; this method returns nothing, so callers get no direct reference
        // to the EditText.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout
                .dialog_message_input_content, null, false);
        EditText editText = (EditText) contentView.findViewById(R.id.dialog_input_edittext);
        editText.setHint(inputHint);

        MessageDialog.Builder dialogBuilder = new MessageDialog.Builder(getActivity());
        dialogBuilder.setTitle(title).setCustomView(contentView)
                .setPositiveButton(positiveString, positiveClicklisteer)
                .setNegativeButton(negativeString, negativeClicklisteer);
        messageDialog = dialogBuilder.create();
        messageDialog.show();
    }

    public void showSimpleAlertDialog(String msg, String positiveString, DialogInterface.OnClickListener listener) {
        if (getActivity() == null) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        // Follows the same replace-the-current-dialog rule, but with a single positive button.
        OneButtonDialog.OneButtonDialogBuilder builder = new OneButtonDialog.OneButtonDialogBuilder(getActivity());
        builder.setMessage(msg).setPositiveButton(positiveString, listener);
        messageDialog = builder.create();
        messageDialog.show();
    }

    public void dismissDialog(){
        // Unlike the show methods, this clears the field, but only when the dialog was showing.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the bar, then resets it and lets the subclass populate it.
        this.initActionBar();
        this.invalidateActionBar();
    }

    public void setHasActionBar(boolean hasActionBar) {
        // Only changes are applied. With DSACTIONBAR, visibility goes through the activity's show
        // and hide. Otherwise the local view is set VISIBLE or GONE. While actionBar is null, only
        // the flag updates.
        if (this.hasActionBar != hasActionBar) {
            this.hasActionBar = hasActionBar;
            if (this.actionBar != null) {
                if (merchantActivity.actionBarType() == LunaActivity.ActionBarType.DSACTIONBAR) {
                    if (hasActionBar) {
                        merchantActivity.showActionBar();
                    } else {
                        merchantActivity.hideActionBar();
                    }
                } else {
                    this.actionBar.setVisibility(hasActionBar ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public boolean hasActionBar() {
        return this.hasActionBar;
    }

    protected final ActionBar actionBar() {
        return this.actionBar;
    }

    /**
     * Final, so the order cannot change: reset clears the bar, then onCreateActionBar refills it.
     * Does nothing when there is no bar.
     */
    public final void invalidateActionBar() {
        if (this.actionBar != null) {
            this.actionBar.reset();
            this.onCreateActionBar(this.actionBar);
        }
    }

    public void onCreateActionBar(ActionBar actionBar) {
    }

    private void initActionBar() {
        // With DSACTIONBAR, the activity's bar is reused and its current visibility becomes the
        // starting flag. Otherwise the layout is inflated and the flag keeps its previous value.
        if (merchantActivity.actionBarType() == LunaActivity.ActionBarType.DSACTIONBAR) {
            this.actionBar = (ActionBar) merchantActivity.actionBar();
            hasActionBar = merchantActivity.isActionBarShowing();
        } else {
            actionBar = (ActionBar) LayoutInflater.from(merchantActivity).inflate(
                    R.layout.ds_action_bar, null, false);
            if (actionBar != null) {
                actionBar.setBackgroundColor(getResources().getColor(R.color.actionbarBackground));
                actionBar.setHomeAsUpResource(R.drawable.h5_luna_back_text);
                actionBar.setHomeAsUpListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips forwarding the back press when the activity is finishing or
                        // detached.
                        if (!isActivityFinish()) {
                            merchantActivity.onBackPressed();
                        }
                    }
                });
            }
        }
        // flip first so setHasActionBar sees a change and applies the state
        hasActionBar = !hasActionBar;
        // Example: if hasActionBar was true, the flip makes it false. setHasActionBar(true) then
        // sees a difference, stores true and shows the bar.
        setHasActionBar(!hasActionBar);
    }

    protected void initLeftTitleButton() {
        if (this.getView() != null && this.getView().findViewById(R.id.left_title_button) != null) {
            this.getView().findViewById(R.id.left_title_button)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            KeyboardUtils.hideKeyboard(v);
                            // onGoBack can veto leaving. If there is no back stack entry to pop,
                            // the activity is finished instead.
                            if (LunaFragment.this.onGoBack()) {
                                if (!LunaFragment.this.getFragmentManager().popBackStackImmediate()) {
                                    LunaFragment.this.getActivity().finish();
                                }
                            }
                        }
                    });
        }
    }

    public boolean onGoBack() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any other activity type throws, which makes the cast below always valid.
        if (!(activity instanceof LunaActivity))
            throw new IllegalArgumentException("DSFragment must attach to DSActivity!");

        this.merchantActivity = (LunaActivity) activity;

    }

    /**
     * 判断当前Activity是否已经finish
     */
    public boolean isActivityFinish() {
        // A null activity counts as finished, so a detached fragment is treated as gone.
        if (merchantActivity == null || merchantActivity.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Drops the call silently when the fragment is not added, where the framework would
        // otherwise throw.
        if (this.isAdded()) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Also skips null intents, and logs the intent's data string through UrlSchemeLog before
        // starting.
        if (this.isAdded() && intent != null) {
            UrlSchemeLog.logShow(intent.getDataString());
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void onShopChange() {

    }

    protected View getFailedView(String errorMsg, LoadingErrorView.RetryListener listener) {
        // Reuses the cached view while the weak reference holds it; the message text is set on
        // every call. The method returns null when the layout root is not a LoadingErrorView,
        // though that view stays cached.
        View errorView = this.errorView == null ? null : this.errorView.get();
        if (errorView == null) {
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_error, null, false);
            this.errorView = new WeakReference<>(errorView);
        }
        TextView tv = (TextView) errorView.findViewById(android.R.id.text1);
        tv.setText(errorMsg);
        if (errorView instanceof LoadingErrorView) {
            ((LoadingErrorView) errorView).setCallBack(listener);
        } else {
            errorView = null;
        }
        return errorView;
    }

    public void showShortToast(String text) {
        if (getActivity() == null) {
            return;
        }

        // The first call creates the toast; later calls reuse it with new text, so rapid calls
        // show the latest message.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public JSONObject getPageInfoJSON() {
        // Subclasses override this to report page details; the base returns a new empty object on
        // each call.
        return new JSONObject();
    }

}
