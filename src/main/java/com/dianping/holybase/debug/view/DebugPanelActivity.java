/*
 * Builds an in-app debug panel that switches the backend environment (online, beta, PPE or mock),
 * toggles network fault injection, and shows or sends crash, location and device data. onCreate
 * fills the checkboxes and toggles from the debug SharedPreferences and from the shared
 * RequestInterceptor. onDestroy writes the widget states back, so most changes take effect only
 * once the screen is destroyed. Clicks go through one onClick that dispatches on view id; the
 * beta, PPE and online switches end by scheduling System.exit, while mock does not. A QR scan or
 * an opened URL comes back through onActivityResult with request code 1 and applies the mock
 * domain, and request code 1000 starts the floating debug window service.
 */
package com.dianping.holybase.debug.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.crashreport.CrashReporter;
import com.dianping.dataservice.mapi.impl.MapiRequestHandler;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holybase.R;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DebugConstants;
import com.dianping.holybase.debug.DebugPrefs;
import com.dianping.holybase.debug.DebugUtils;
import com.dianping.holybase.debug.DebugWindowSwitch;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.holybase.debug.view.window.DebugWindowManager;
import com.dianping.holybase.debug.view.window.DebugWindowService;
import com.dianping.holybase.permission.PermissionChecker;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.DeviceIdUtils;
import com.dianping.util.DianpingUtilFlags;

/**
 * 内置的调试面板
 */
public class DebugPanelActivity extends Activity implements View.OnClickListener {

	/**
	 * Callback for code that must react after the API domain changes; it is notified after each
	 * environment switch, but only when one has been registered through setBaseUrlChangeListener.
	 */
	public interface BaseUrlChangeListener {
		void notifyBaseUrlChanged();
	}

	/**
	 * Shared instance from DomainInterceptor.getInstance(); its startTime and active fields back
	 * the delay and error toggles and are written back in onDestroy.
	 */
	RequestInterceptor mRequestInterceptor;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.debug_panel);

		// Runs before the resetProcess check, so it also runs on a launch that only kills the
		// process.
		DebugWindowSwitch.setDebugWindowWithPermission(true, this);

		mRequestInterceptor = DomainInterceptor.getInstance();

		// A launch with the resetProcess extra set to true kills the current process and returns
		// before any view is wired, so such a launch only acts as a restart trigger.
		if (getIntent().getBooleanExtra("resetProcess", false)) {
			Process.killProcess(Process.myPid());
			return;
		}
		DianpingUtilFlags.logLevel = 2;


		findViewById(R.id.gogo_dianping).setOnClickListener(this);
		findViewById(R.id.gogo_51ping).setOnClickListener(this);
		findViewById(R.id.gogo_ppe).setOnClickListener(this);
		findViewById(R.id.qrButton).setOnClickListener(this);
		findViewById(R.id.gogo_mock).setOnClickListener(this);
		mockUrlEditText = (EditText) findViewById(R.id.mock_url);
		// Shows the mock URL last stored by DebugUtils; the gogo_mock branch saves the edited text
		// back before switching.
		mockUrlEditText.setText(DebugUtils.getMockUrl(this));
		urlEditText = (EditText) findViewById(R.id.debug_url);
		findViewById(R.id.debug_force_network_error).setOnClickListener(this);
		String host = HolyApplication.instance().getAppHost();
		String prefix = host + "://";
		urlEditText.setText(prefix + DebugConstants.extraUrl);

		final SharedPreferences preferences = DebugPrefs.getPrefs();

		((CheckBox) findViewById(R.id.tunnel_debug)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tunnel sub-options frame is visible only while tunnel_debug is checked; the
				// listener is attached before setChecked below, so a saved true state also shows
				// the frame when the panel opens.
				findViewById(R.id.tunnel_debug_frame).setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		((CheckBox) findViewById(R.id.tunnel_debug)).setChecked(preferences.getBoolean("tunnelDebug", false));
		((CheckBox) findViewById(R.id.tunnel_log)).setChecked(preferences.getBoolean("tunnelLog", false));
		((CheckBox) findViewById(R.id.tunnel_config)).setChecked(preferences.getBoolean("tunnelConfig", false));
		((CheckBox) findViewById(R.id.tunnel_enabled)).setChecked(preferences.getBoolean("tunnelEnabled", false));
		((CheckBox) findViewById(R.id.utn_enabled)).setChecked(preferences.getBoolean("utnEnabled", false));
		((CheckBox) findViewById(R.id.http_enabled)).setChecked(!preferences.getBoolean("httpDisabled", false));
		((CheckBox) findViewById(R.id.wns_enabled)).setChecked(preferences.getBoolean("wnsEnabled", false));
		((ToggleButton) findViewById(R.id.debug_network_delay)).setChecked(mRequestInterceptor.startTime > 0);
		((ToggleButton) findViewById(R.id.debug_network_error)).setChecked(mRequestInterceptor.active);
		((ToggleButton) findViewById(R.id.btn_switch_leak_cannary)).setChecked(preferences.getBoolean("memoryLeakEnabled", false));
		((ToggleButton) findViewById(R.id.btn_switch_leak_cannary)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved at once instead of in onDestroy, because the handler below crashes the app
				// 1.5 seconds later and onDestroy would not run.
				DebugPrefs.getPrefs().edit().putBoolean("memoryLeakEnabled", isChecked).apply();
				Toast.makeText(HolyApplication.instance(), "App需要重新启动，App即将自动Crash", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Thrown from a main-thread Handler, this uncaught exception ends the app
						// so that it restarts with the new leak setting.
						throw new RuntimeException("debug正常crash");
					}
				}, 1500);
			}
		});

	}

	@TargetApi(23)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1000 is the overlay permission screen; the service starts only if drawing over
		// other apps is now allowed, a check that exists from API 23.
		if (requestCode == 1000) {//app 悬浮窗
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
				HolyApplication.instance().startService(new Intent(HolyApplication.instance(), DebugWindowService.class));
			}
		} else if (requestCode == 1 && (resultCode == RESULT_OK)) {
			// Request code 1 comes from the QR scanner or from the URL opened by debug_url_btn. On
			// RESULT_OK it repeats the gogo_mock steps without saving the edit box first, then
			// reloads the box from the stored mock URL.
			mRequestInterceptor.resetDomains();
			mRequestInterceptor.switchDomain(RequestInterceptor.DomainType.MOCK);
			if (baseUrlChangeListener != null) {
				baseUrlChangeListener.notifyBaseUrlChanged();
			}
			RequestInterceptor.debugEnabled = true;
			mockUrlEditText.setText(DebugUtils.getMockUrl(this));
		}
	}

	private void copy(String c) {
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(c);
		} else {
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clipData = android.content.ClipData.newPlainText(null, c);
			cmb.setPrimaryClip(clipData);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Widget state reaches the interceptor only here, so the delay and error toggles apply
		// once the panel closes; a checked delay toggle sets startTime to 5000 and an unchecked
		// one to 0, which matches the startTime > 0 test onCreate uses to restore it.
		mRequestInterceptor.startTime = ((ToggleButton) findViewById(R.id.debug_network_delay)).isChecked() ? 5000 : 0;
		mRequestInterceptor.active = ((ToggleButton) findViewById(R.id.debug_network_error)).isChecked();

		// Stores every checkbox and toggle under the keys onCreate reads. httpDisabled is the
		// inverse of the http_enabled box, so a checked box saves false. The interceptor's
		// currentBizName and timeoutMs go under the proxy and proxyPort keys.
		DebugPrefs.getPrefs().edit().putString("proxy", mRequestInterceptor.currentBizName)
				.putInt("proxyPort", mRequestInterceptor.timeoutMs)
				.putBoolean("tunnelDebug", ((CheckBox) findViewById(R.id.tunnel_debug)).isChecked())
				.putBoolean("tunnelLog", ((CheckBox) findViewById(R.id.tunnel_log)).isChecked())
				.putBoolean("tunnelConfig", ((CheckBox) findViewById(R.id.tunnel_config)).isChecked())
				.putBoolean("tunnelEnabled", ((CheckBox) findViewById(R.id.tunnel_enabled)).isChecked())
				.putBoolean("utnEnabled", ((CheckBox) findViewById(R.id.utn_enabled)).isChecked())
				.putBoolean("httpDisabled", !((CheckBox) findViewById(R.id.http_enabled)).isChecked())
				.putBoolean("memoryLeakEnabled", ((ToggleButton) findViewById(R.id.btn_switch_leak_cannary)).isChecked())
				.putBoolean("wnsEnabled", ((CheckBox) findViewById(R.id.wns_enabled)).isChecked()).apply();
	}

	/**
	 * Null unless another component registers one, hence the null check before every notification.
	 */
	private BaseUrlChangeListener baseUrlChangeListener;
	private EditText mockUrlEditText;
	private EditText urlEditText;

	@TargetApi(9)
	@Override
	public void onClick(View v) {
		// Each branch handles one view id; an id that matches none does nothing.
		if (v.getId() == R.id.domain_selector_item) {
			startActivity(new Intent(this, DebugDomainSelectActivity.class));
		} else if (v.getId() == R.id.clear_mapi_cache) {
			// The cache is cleared only when the MAPI service is a MapiRequestHandler; for any
			// other implementation the click does nothing and shows no toast.
			if (ServiceLocator.getInstance().getMapiService() instanceof MapiRequestHandler) {
				MapiRequestHandler handler = (MapiRequestHandler) ServiceLocator.getInstance().getMapiService();
				handler.cache().clear();
				Toast.makeText(this, "MAPI 缓存删除成功", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.debug_force_network_error) {
			mRequestInterceptor.addOffset(10);
		} else if (v.getId() == R.id.btn_open_url) {
			startActivity(new Intent(this, TestMapiActivity.class));
		} else if (v.getId() == R.id.gogo_51ping) {
			// Unlike PPE, beta also stores the beta domain in DebugPrefs under both the
			// online-domain key and the webview key; PPE leaves those keys as they were.
			mRequestInterceptor.switchDomain(RequestInterceptor.DomainType.BETA);
			DebugPrefs.putValue(DebugConstants.onlineDomain, DebugConstants.betaDomain);
			DebugPrefs.putValue(DebugConstants.webviewBetaKey,DebugConstants.betaDomain);
			if (baseUrlChangeListener != null) {
				baseUrlChangeListener.notifyBaseUrlChanged();
			}
			RequestInterceptor.debugEnabled = true;
			exit();
		} else if (v.getId() == R.id.gogo_ppe) {
			mRequestInterceptor.switchDomain(RequestInterceptor.DomainType.PPE);
			RequestInterceptor.debugEnabled = true;
			if (baseUrlChangeListener != null) {
				baseUrlChangeListener.notifyBaseUrlChanged();
			}
			exit();
		} else if (v.getId() == R.id.gogo_dianping) {
			// Going back online sets both keys to null and turns debugEnabled off; no other branch
			// sets it to false.
			mRequestInterceptor.switchDomain(RequestInterceptor.DomainType.ONLINE);
			DebugPrefs.putValue(DebugConstants.onlineDomain, null);
			DebugPrefs.putValue(DebugConstants.webviewBetaKey,null);
			if (baseUrlChangeListener != null) {
				baseUrlChangeListener.notifyBaseUrlChanged();
			}
			RequestInterceptor.debugEnabled = false;
			exit();
		} else if (v.getId() == R.id.gogo_mock) {
			// Saves the edited URL before the domain reset and switch, and unlike the other
			// switches it keeps the app running and only shows a toast.
			DebugUtils.setMockUrl(this, mockUrlEditText.getText().toString());
			mRequestInterceptor.resetDomains();
			mRequestInterceptor.switchDomain(RequestInterceptor.DomainType.MOCK);
			if (baseUrlChangeListener != null) {
				baseUrlChangeListener.notifyBaseUrlChanged();
			}
			RequestInterceptor.debugEnabled = true;
			Toast.makeText(this, "环境切换成功", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.qrButton) {
			String[] permissions = {Manifest.permission.CAMERA};
			String[] reasons = {"holy申请以下权限"};
			// The scanner is launched whatever grantResults holds, and request code 1 routes its
			// result to onActivityResult.
			PermissionChecker.getInstance().requestPermissions(this, 0, permissions, reasons, new PermissionChecker.PermissionCallback() {
				@Override
				public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
					DebugPanelActivity.this.startActivityForResult(new AppUrl.IntentUrlBuilder(DebugConstants.qrscanKey).build(), 1);
				}
			});
		} else if (v.getId() == R.id.debug_ga_window) {
			if (!DebugWindowManager.isGaShowing()) {
				DebugWindowManager.showGaWindow(this);
			} else {
				DebugWindowManager.hideGaWindow(this);
			}
		} else if (v.getId() == R.id.debug_send_crash) {
			// Reads the crash report with argument 3; an empty or null report only shows a toast
			// and returns before the dialog is built.
			final String crashReport = CrashReporter.readReport(3);
			if (TextUtils.isEmpty(crashReport)) {
				Toast.makeText(this, "没有崩溃报告", Toast.LENGTH_SHORT).show();
				return;
			}
			new AlertDialog.Builder(this).setTitle("发送").setItems(new String[]{"邮件", "短信", "复制", "复制dpid"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// which is the index of the tapped item: 0 email, 1 SMS, 2 copy the report, 3
					// copy the device dpid.
					if (which == 0) {
						// Any exception from building or starting the chooser, such as when no
						// mail app is installed, only shows a toast.
						try {
							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							emailIntent.setType("message/rfc822");
							emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash@reports.example"});
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android 点菜商家App Crash Report");
							emailIntent.putExtra(Intent.EXTRA_TEXT, crashReport);
							startActivity(Intent.createChooser(emailIntent, "Select email application"));
						} catch (Exception e) {
							Toast.makeText(DebugPanelActivity.this, "您尚未安装邮件客户端", Toast.LENGTH_SHORT).show();
						}
					} else if (which == 1) {
						try {
							Uri smsToUri = Uri.parse("smsto:");
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
							sendIntent.putExtra("sms_body", crashReport);
							startActivity(sendIntent);
						} catch (Exception e) {
							Toast.makeText(DebugPanelActivity.this, "您尚未安装短信客户端", Toast.LENGTH_SHORT).show();
						}
					} else if (which == 2) {
						DebugUtils.copyToClipboard(DebugPanelActivity.this, crashReport);
					} else if (which == 3) {
						DebugUtils.copyToClipboard(DebugPanelActivity.this, DeviceIdUtils.getDpid2());
					}
				}
			}).show();
		} else if (v.getId() == R.id.debug_mode) {
			// Turns the debug window off and closes the panel, so onDestroy still saves the
			// current settings.
			DebugWindowSwitch.setDebugWindow(false);
			finish();
		} else if (v.getId() == R.id.debug_url_btn) {
			try {
				// The trimmed text is opened with ACTION_VIEW under request code 1, so a screen
				// that returns RESULT_OK applies the mock domain in onActivityResult; a parse or
				// resolve failure shows a toast.
				Uri uri = Uri.parse(urlEditText.getText().toString().trim());
				startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 1);
			} catch (Exception e) {
				Toast.makeText(this, "请输入正确的地址", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.debug_mock_crash) {
			// Throws on the UI thread, crashing the app on purpose.
			throw new RuntimeException("test crash");
		} else if (v.getId() == R.id.debug_push_window) {
			if (!DebugWindowManager.isPushShowing()) {
				DebugWindowManager.showPushWindow(this);
			} else {
				DebugWindowManager.hidePushWindow(this);
			}
		} else if (v.getId() == R.id.btn_location) {
			try {
				DPObject locationObject = ServiceLocator.getInstance().getLocationService().getLocation();
				if (locationObject == null) {
					// no fix yet
					Toast.makeText(this, "暂无定位", Toast.LENGTH_SHORT).show();
					return;
				}
				// Decoding can throw ArchiveException, which is only printed, so the user then
				// sees no toast.
				Location location = locationObject.decode(Location.ARCHIVE_CREATOR);
				Toast.makeText(this, location.getAddress() + " 经纬度：" + location.getLongitude() + " , "
						+ location.getLatitude(), Toast.LENGTH_SHORT).show();
			} catch (ArchiveException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.btn_h5_test) {
			// Opens the in-app web screen through the "web" scheme, with DebugConstants.h5TestUrl
			// as its url parameter.
			Intent intent = new AppUrl.IntentUrlBuilder("web").appendParam("url", DebugConstants.h5TestUrl).build();
			startActivity(intent);
		} else if (v.getId() == R.id.btn_login_out) {
			// Looks up the account service at click time through ServiceLocator, then logs out.
			accountService().logout();
		}
	}

	private void exit() {
		// After 1.5 seconds System.exit(0) ends the whole process, so the chosen domain is used
		// from the next start.
		Toast.makeText(HolyApplication.instance(), "环境切换成功, App需要重新启动", Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				System.exit(0);
			}
		}, 1500);
	}


	private Intent getSingleIntent(String schema) {
		Intent intent = new AppUrl.IntentUrlBuilder(schema).build();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setBaseUrlChangeListener(BaseUrlChangeListener baseUrlChangeListener) {
		this.baseUrlChangeListener = baseUrlChangeListener;
	}

	private AccountService accountService() {
		return ServiceLocator.getInstance().getAccountService();
	}
}
