/*
 * Drives a settings screen: a pull-to-refresh list whose entries open account, notification, help,
 * feedback, version and message-center pages or offer to dial contact phones. The fragment is the
 * view side of a presenter it builds in onCreate. Lifecycle hooks and the pull gesture ask the
 * presenter to load settings, business account and alert data. The presenter answers through
 * showToast, updateView and updateAlertView, which end the refresh and update the bell badge,
 * while contact names, phones and URLs are read from the presenter at click time. Each method
 * first runs a Robust check that, when a patch supports it, forwards the call and skips the normal
 * body.
 */
package com.dianping.luna.dish.setting.view.fragment

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.dianping.atlas.appupdate.UpdateLauncher
import com.dianping.atlas.appupdate.UpdateManager
import com.dianping.atlas.judas.GAHelper
import com.dianping.atlas.judas.GAType
import com.dianping.holy.framework.services.account.AccountListener
import com.dianping.holy.framework.services.account.AccountService
import com.dianping.holy.ui.pulltorefresh.PullToRefreshBase
import com.dianping.holybase.util.DeviceInfo2
import com.dianping.holybase.util2.AppUrl
import com.dianping.luna.R
import com.dianping.luna.app.constants.EventNames
import com.dianping.luna.app.utils.DialUtils
import com.dianping.luna.app.utils.TabRedDotSender
import com.dianping.luna.app.utils.TextUtils as LunaTextUtils
import com.dianping.luna.app.view.FragmentLifecycle
import com.dianping.luna.app.view.LunaActivity
import com.dianping.luna.app.view.LunaFragment
import com.dianping.luna.app.widget.BadgeView
import com.dianping.luna.dish.setting.contract.ConfigContract
import com.dianping.luna.dish.setting.presenter.ConfigPresenter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlinx.android.synthetic.main.fragment_settings_main.*
import java.util.UUID

/**
 * Implements View2 so the presenter can report results, AccountListener so profile changes trigger
 * reloads, and FragmentLifecycle so the host can signal fragmentResume and fragmentPause.
 */
class KSettingsFragment : LunaFragment(), View.OnClickListener, AccountListener, FragmentLifecycle, ConfigContract.View2 {
    /**
     * Set the first time updateVersionRedDot sees a new version; while it is true, that method
     * hides the red dot instead of showing it.
     */
    private var bChecked = false
    /**
     * Counts quick follow-up taps on the title in the current run; it goes back to zero when a gap
     * reaches 500 ms or when the debug panel opens.
     */
    private var clickCount = 0
    /**
     * Time in milliseconds of the previous title tap; because it starts at zero, the first tap
     * always starts a new run.
     */
    private var lastClickTime = 0L
    /**
     * Badge over the message bell, created on the first updateAlertView call and reused after
     * that.
     */
    private var gravityBadge: BadgeView? = null
    /**
     * Only read through safe calls, so any use before onCreate does nothing.
     */
    private var presenter: ConfigPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 2269)) {
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 2269)
            return
        }
        super.onCreate(savedInstanceState)
        // The presenter gets this fragment as its view, so its callbacks reach the View2 methods
        // below.
        this.presenter = ConfigPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 2270)) {
            return PatchProxy.accessDispatch(
                arrayOf<Any?>(inflater, container, savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                2270
            ) as View?
        }
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without attaching, because the container adds it; a null inflater gives a null
        // view.
        val view = inflater?.inflate(R.layout.fragment_settings_main, container, false)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 2271)) {
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 2271)
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view properties resolve against the inflated layout, so they need the view
        // to exist, which is why this setup runs here and not in onCreate. Only a pull from the
        // top starts a refresh.
        setting_content.mode = PullToRefreshBase.Mode.PULL_FROM_START
        setting_content.setPullToRefreshOverScrollEnabled(true)

        setting_content.setOnRefreshListener(
            object : PullToRefreshBase.OnRefreshListener<ScrollView> {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(arrayOf<Any?>(refreshView), this, changeQuickRedirect, false, 2244)) {
                        PatchProxy.accessDispatchVoid(
                            arrayOf<Any?>(refreshView),
                            this,
                            changeQuickRedirect,
                            false,
                            2244
                        )
                        return
                    }
                    // The spinner keeps running until the presenter calls showToast or updateView,
                    // both of which complete the refresh.
                    presenter?.loadSettings()
                }
            })
        // All entries share this fragment as their listener and are told apart by id in onClick.
        setting_account.setOnClickListener(this)
        setting_notification.setOnClickListener(this)
        setting_helpcenter.setOnClickListener(this)
        setting_feedback.setOnClickListener(this)
        setting_biz_manager.setOnClickListener(this)
        setting_shop.setOnClickListener(this)
        setting_version.setOnClickListener(this)
        tv_setting.setOnClickListener(this)
        iv_msg_bell.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 2272)) {
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 2272)
            return
        }
        super.onActivityCreated(savedInstanceState)
        // The first loads happen here, after the view exists, so presenter callbacks can safely
        // touch its views.
        presenter?.loadSettings()
        updateVersionRedDot()
        updateAccountName()
        setting_version_info.text = DeviceInfo2.getVersionName()
        // Registering here pairs with the removal in onDestroy, so onProfileChanged is reached for
        // as long as the fragment lives.
        if (activity != null) {
            (activity as LunaActivity?)!!.accountService().addAccountListener(this)
        }
    }

    /**
     * Called only from onActivityCreated; the dot's visibility depends on bChecked and the update
     * manager.
     */
    private fun updateVersionRedDot() {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(emptyArray<Any?>(), this, changeQuickRedirect, false, 2273)) {
            PatchProxy.accessDispatchVoid(emptyArray<Any?>(), this, changeQuickRedirect, false, 2273)
            return
        }
        // The dot shows only when no version was flagged before and a newer one is reported. A
        // second call while that version is still pending hides the dot, because bChecked is
        // already true.
        if (!bChecked && UpdateManager.getInstance(context).hasNewVersion()) {
            bChecked = true
            reddot.visibility = View.VISIBLE
        } else {
            reddot.visibility = View.GONE
        }
    }

    /**
     * Reads the name from the host activity's account, not from the account service passed to the
     * listener callbacks.
     */
    private fun updateAccountName() {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(emptyArray<Any?>(), this, changeQuickRedirect, false, 2274)) {
            PatchProxy.accessDispatchVoid(emptyArray<Any?>(), this, changeQuickRedirect, false, 2274)
            return
        }
        // Needs both a host activity and an account; otherwise the name label keeps its current
        // text.
        if (activity != null && (activity as LunaActivity?)!!.account != null) {
            val txtName = setting_account_name
            txtName.text = (activity as LunaActivity?)!!.account!!.accountName
        }
    }

    override fun onClick(v: View) {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(v), this, changeQuickRedirect, false, 2275)) {
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(v), this, changeQuickRedirect, false, 2275)
            return
        }
        // Ids not listed below are ignored.
        when (v.id) {
            R.id.tv_setting -> {
                // Five quick taps open the debug panel
                val time = System.currentTimeMillis()
                // Trace: taps at 0, 200, 400, 600, 800 and 1000 ms give counts 0, 1, 2, 3, 4 and
                // 5, so the panel opens on the sixth tap of a quick run. Any gap of 500 ms or more
                // restarts the count.
                if (time - lastClickTime < 500) {
                    clickCount++
                    if (clickCount >= 5) {
                        // Reset before launching, so the next run starts from zero.
                        clickCount = 0
                        startActivity(AppUrl.IntentUrlBuilder("debugpanel").build())
                    }
                } else clickCount = 0
                // Updated on every tap, so the 500 ms window is measured between consecutive taps,
                // not from the start of the run.
                lastClickTime = time
            }
            // Opens the message center; the count on this bell comes from updateAlertView.
            R.id.iv_msg_bell -> {
                startActivity(AppUrl.IntentUrlBuilder("messagecenter").build())
                GAHelper.trackEvent(EventNames.MESSAGE_CENTER, GAType.TAP)
            }
            // Passes the presenter's password-change URL to the account page; the extra is null
            // when there is no presenter.
            R.id.setting_account -> {
                val intent = AppUrl.IntentUrlBuilder("shopaccount").build()
                intent.putExtra("modifypwdurl", presenter?.modifyPwdUrl)
                startActivity(intent)
                GAHelper.trackEvent(EventNames.SETTING_ACCOUNT, GAType.TAP)
            }
            R.id.setting_notification -> {
                startActivity(AppUrl.IntentUrlBuilder("notificationsetting").build())
                GAHelper.trackEvent(EventNames.SETTING_NOTIFICATION, GAType.TAP)
            }
            // Builds the intent directly from the presenter's help-center URL; unlike the feedback
            // entry, it does no emptiness check first.
            R.id.setting_helpcenter -> startActivity(
                AppUrl.IntentUrlBuilder(
                    Uri.parse(
                        presenter?.helpCenterUrl
                    )
                ).build()
            )
            R.id.setting_feedback -> {
                // Opens the feedback URL in the web page only when it is non-empty; the tap is
                // tracked either way.
                if (!TextUtils.isEmpty(presenter?.feedbackUrl)) {
                    startActivity(
                        AppUrl.IntentUrlBuilder("web")
                            .appendParam("url", presenter?.feedbackUrl)
                            .build()
                    )
                }
                GAHelper.trackEvent(EventNames.SETTING_FEEDBACK, GAType.TAP)
            }
            R.id.setting_biz_manager -> {
                // Uses the app's own text helper for the phone check. With no phone, no dialog
                // appears, but the tap is still tracked.
                if (!LunaTextUtils.isEmpty(presenter?.bizManagerPhone)) {
                    // Passes the manager's name and phone, then a dial label with its handler and
                    // a cancel label with its handler.
                    showMessageDialog(
                        presenter?.bizManagerName,
                        presenter?.bizManagerPhone,
                        "拨打",
                        object : DialogInterface.OnClickListener {
                            @JvmField
                            var changeQuickRedirect: ChangeQuickRedirect? = null

                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (changeQuickRedirect != null
                                    && PatchProxy.isSupport(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2265
                                    )
                                ) {
                                    PatchProxy.accessDispatchVoid(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2265
                                    )
                                    return
                                }
                                // The dialog is closed before dialing. The phone is read from the
                                // presenter again at this moment, not captured when the dialog
                                // opened.
                                dismissDialog()
                                DialUtils.dialPhone(activity, presenter?.bizManagerPhone)
                            }
                        },
                        "取消",
                        object : DialogInterface.OnClickListener {
                            @JvmField
                            var changeQuickRedirect: ChangeQuickRedirect? = null

                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (changeQuickRedirect != null
                                    && PatchProxy.isSupport(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2268
                                    )
                                ) {
                                    PatchProxy.accessDispatchVoid(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2268
                                    )
                                    return
                                }
                                // Cancel only closes the dialog.
                                dismissDialog()
                            }
                        }
                    )
                }
                GAHelper.trackEvent(EventNames.SETTING_BIZ_MANAGER, GAType.TAP)
            }
            // Follows the same flow as the business manager entry, using the shop contact's name
            // and phone.
            R.id.setting_shop -> {
                if (!LunaTextUtils.isEmpty(presenter?.shopContactPhone)) {
                    showMessageDialog(
                        presenter?.shopContactName,
                        presenter?.shopContactPhone,
                        "拨打",
                        object : DialogInterface.OnClickListener {
                            @JvmField
                            var changeQuickRedirect: ChangeQuickRedirect? = null

                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (changeQuickRedirect != null
                                    && PatchProxy.isSupport(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2266
                                    )
                                ) {
                                    PatchProxy.accessDispatchVoid(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2266
                                    )
                                    return
                                }
                                dismissDialog()
                                DialUtils.dialPhone(activity, presenter?.shopContactPhone)
                            }
                        },
                        "取消",
                        object : DialogInterface.OnClickListener {
                            @JvmField
                            var changeQuickRedirect: ChangeQuickRedirect? = null

                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (changeQuickRedirect != null
                                    && PatchProxy.isSupport(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2286
                                    )
                                ) {
                                    PatchProxy.accessDispatchVoid(
                                        arrayOf<Any?>(dialog, which),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        2286
                                    )
                                    return
                                }
                                dismissDialog()
                            }
                        }
                    )
                }
                GAHelper.trackEvent(EventNames.SETTING_SHOP, GAType.TAP)
            }
            // Tracked after the version check, whichever branch the check takes.
            R.id.setting_version -> {
                checkVersion()
                GAHelper.trackEvent(EventNames.SETTING_VERSION, GAType.TAP)
            }
        }
    }

    override fun showToast(value: String?) {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(value), this, changeQuickRedirect, false, 2276)) {
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(value), this, changeQuickRedirect, false, 2276)
            return
        }
        // Besides showing the message, this completes the pull-to-refresh, so a load that reports
        // through a toast does not leave the spinner running.
        showShortToast(value)
        setting_content.onRefreshComplete()

    }

    override fun updateView() {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(emptyArray<Any?>(), this, changeQuickRedirect, false, 2277)) {
            PatchProxy.accessDispatchVoid(emptyArray<Any?>(), this, changeQuickRedirect, false, 2277)
            return
        }
        // Only closes the refresh indicator; the content is not touched here.
        setting_content.onRefreshComplete()

    }

    override fun updateAlertView(num: Int) {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(num), this, changeQuickRedirect, false, 2278)) {
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(num), this, changeQuickRedirect, false, 2278)
            return
        }
        // On first use, the badge is anchored to the bell at the top-right with margins 20, 10, 0,
        // 0. Later calls only change the count.
        if (gravityBadge == null) {
            gravityBadge = BadgeView(activity)
            gravityBadge?.setBadgeGravity(Gravity.TOP or Gravity.RIGHT)
            gravityBadge?.setTargetView(iv_msg_bell)
            gravityBadge?.setBadgeMargin(20, 10, 0, 0)
        }
        // The count is also sent as a tab red dot under key "4", the same key that checkVersion
        // clears.
        TabRedDotSender.sendTabRedDot(context, "4", num)
        gravityBadge?.setBadgeCount(num)
    }

    public override fun onProfileChanged(accountService: AccountService?) {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(arrayOf<Any?>(accountService), this, changeQuickRedirect, false, 2279)) {
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(accountService), this, changeQuickRedirect, false, 2279)
            return
        }
        // Shows the new account name, then reloads settings for the changed profile.
        updateAccountName()
        presenter?.loadSettings()
    }

    /**
     * Account switches are not handled here; only profile changes trigger reloads.
     */
    override fun onAccountChanged(accountService: AccountService?) {}
    /**
     * Page name used by trackPage in fragmentResume.
     */
    open fun pageName(): String? {
        return "luna_my"
    }

    override fun fragmentResume() {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(emptyArray<Any?>(), this, changeQuickRedirect, false, 2280)) {
            PatchProxy.accessDispatchVoid(emptyArray<Any?>(), this, changeQuickRedirect, false, 2280)
            return
        }
        // Refreshes the alert count each time the host reports this fragment as resumed. onResume
        // also loads it, so both paths can run.
        presenter?.loadAlertMsg()
        // Each page view is tracked under a fresh random id.
        GAHelper.trackPage(UUID.randomUUID().toString(), pageName(), null, true)
    }

    /**
     * Nothing needs stopping when the host pauses this fragment.
     */
    override fun fragmentPause() {}

    private fun checkVersion() {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(emptyArray<Any?>(), this, changeQuickRedirect, false, 2281)) {
            PatchProxy.accessDispatchVoid(emptyArray<Any?>(), this, changeQuickRedirect, false, 2281)
            return
        }
        // With no newer version, a toast says so. Otherwise the updater is launched, and both this
        // row's red dot and the tab red dot are cleared.
        if (!UpdateManager.getInstance(context).hasNewVersion()) {
            showShortToast("您使用的已是最新版本")
        } else {
            UpdateLauncher.launch(activity, true)
            reddot.visibility = View.GONE
            TabRedDotSender.clearTabRedDot(context, "4")
        }
    }

    override fun onResume() {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(emptyArray<Any?>(), this, changeQuickRedirect, false, 2282)) {
            PatchProxy.accessDispatchVoid(emptyArray<Any?>(), this, changeQuickRedirect, false, 2282)
            return
        }
        super.onResume()
        // Business account and alert data are reloaded on every resume, not only after creation.
        presenter?.run {
            loadBizAccount()
            loadAlertMsg()
        }
    }

    override fun onDestroy() {
        if (changeQuickRedirect != null
            && PatchProxy.isSupport(emptyArray<Any?>(), this, changeQuickRedirect, false, 2283)) {
            PatchProxy.accessDispatchVoid(emptyArray<Any?>(), this, changeQuickRedirect, false, 2283)
            return
        }
        // Removes the listener added in onActivityCreated before the base teardown; without a host
        // activity, nothing is removed.
        if (activity != null) {
            (activity as LunaActivity?)!!.accountService().removeAccountListener(this)
        }
        super.onDestroy()
    }

    /**
     * Being in the companion object, the field is shared by every instance, so one installed
     * redirect affects all of this class's methods.
     */
    companion object {
        // Robust hot-patch redirect; when set, supported methods are dispatched to the patch
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
