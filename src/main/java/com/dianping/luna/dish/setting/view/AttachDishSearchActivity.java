/*
 * Lets the user search dishes by name and hand one picked dish back to the screen that opened it.
 * Typing only shows or hides the clear button. A search starts when the keyboard reports next,
 * done or enter, or when the error view's retry is tapped. Both paths go through processKeyword,
 * which rejects an empty field before reqDish queries OrderDishSettingModel. The model's started,
 * success and failed reports map to LoadingStatus values, and updateViewVisibility turns each into
 * exactly one visible panel. The returned array is kept in extraFeeSkus, so a tapped row can be
 * read by its position and returned with RESULT_OK.
 */
package com.dianping.luna.dish.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.utils.KeyboardUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.dish.setting.bean.ExtraFeeSku;
import com.dianping.luna.dish.setting.bean.SearchDishName;
import com.dianping.luna.dish.setting.bean.SearchDishNameResponse;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.view.adapter.ExtraFeeSkuAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AttachDishSearchActivity extends LunaActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * While this is null every guard below is skipped; when a redirect is installed and PatchProxy
     * reports support, the method's arguments go to PatchProxy and the method returns without
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Screen states used by updateViewVisibility; each one makes a single panel visible: the
     * loading view, the error view, the empty layout or the result list.
     */
    public enum LoadingStatus {
        LOADING, //加载中
        ERROR, //出错
        SUCCESS, //成功
        EMPTY; //空数据

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    private EditText searchEditText;
    private View editDeleteView; //删除编辑内容
    private ListView searchListView; //搜索结果列表
    private View loadingView; //正在加载
    private LoadingErrorView errorView; //加载失败
    private View emptyLayout; //空数据
    private View cancelView;//取消搜索
    private ExtraFeeSkuAdapter listAdapter;//搜索列表适配器

    /**
     * Same array that was last given to the adapter, so onItemClick can index it by list position.
     * It is replaced only when a search returns at least one dish, so an empty or failed search
     * leaves the previous array here while the list is hidden.
     */
    private ExtraFeeSku[] extraFeeSkus;//保存搜索返回的菜品

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2056)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2056);
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout carries its own cancel control, so the action bar is hidden before the
        // content is set.
        hideActionBar();
        setContentView(R.layout.setting_extrafee_attach_dish_activity);
        // initView must run after setContentView, because every findViewById call in it reads from
        // this layout.
        initView();
    }


    private void initView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2057)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2057);
            return;
        }

        cancelView = findViewById(R.id.cancel);
        editDeleteView = findViewById(R.id.edit_del);
        searchEditText = (EditText) findViewById(R.id.search_keyword);
        searchEditText.addTextChangedListener(new TextWatcher() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, 2401)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s}, this, patchRedirect, false, 2401);
                    return;
                }
                // The trimmed text decides whether the clear button shows, so a field holding only
                // three spaces keeps the button hidden.
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    editDeleteView.setVisibility(View.GONE);

                } else {
                    editDeleteView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchListView = (ListView) findViewById(R.id.search_list);
        loadingView = findViewById(R.id.loading);
        errorView = (LoadingErrorView) findViewById(R.id.error_layout);
        emptyLayout = findViewById(R.id.empty);
        // Keyboard actions in the field go to this activity's onEditorAction. Focus and the
        // keyboard are requested at once so typing can start without a tap.
        searchEditText.setOnEditorActionListener(this);
        KeyboardUtils.requestFocusAndShowKeyboard(searchEditText);


        /**
         * 取消搜索
         */
        cancelView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 2310)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 2310);
                    return;
                }
                // Hides the keyboard tied to the search field, then closes without calling
                // setResult, so the caller receives the default canceled result and no dish.
                KeyboardUtils.hideKeyboardImplicit(searchEditText);
                finish();
            }
        });


        /**
         * 删除编辑内容
         */
        editDeleteView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 2386)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 2386);
                    return;
                }
                // Setting empty text fires afterTextChanged above, which hides this clear button
                // again.
                searchEditText.setText("");
            }
        });


        // The list rows and extraFeeSkus receive the same array in reqDish, which keeps row
        // positions and array indexes aligned.
        listAdapter = new ExtraFeeSkuAdapter(this);
        searchListView.setOnItemClickListener(this);
        searchListView.setAdapter(listAdapter);

        // Retry reruns processKeyword with whatever text is in the field at that moment, so an
        // emptied field gets the prompt toast instead of a new request.
        errorView.setCallBack(new LoadingErrorView.RetryListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onRetry(View v) {

                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 2214)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 2214);
                    return;
                }
                processKeyword();
            }
        });
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v, actionId, event}, this, changeQuickRedirect, false, 2058)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{v, actionId, event}, this, changeQuickRedirect, false, 2058);
        }
        // Next, done or the enter-key check hand the field to processKeyword and return true to
        // consume the action. Any other action returns false, so the editor keeps its default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || (actionId == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_DONE) {
            processKeyword();
            return true;
        }
        return false;
    }

    private void processKeyword() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2059)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2059);
            return;
        }
        // Only a field with no characters at all is rejected here. Spaces pass this check and are
        // trimmed later in reqDish.
        if (TextUtils.isEmpty(searchEditText.getText())) {
            showShortToast("请输入菜品名称进行搜索");
            return;
        }
        // The request is sent before the keyboard is hidden; the loading panel appears only when
        // the model reports STARTED.
        reqDish();
        KeyboardUtils.hideKeyboardImplicit(searchEditText);
    }

    /**
     * Every case sets all four panels explicitly, so the outcome does not depend on which panel
     * was showing before.
     */
    private void updateViewVisibility(LoadingStatus loadingStatus) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{loadingStatus}, this, changeQuickRedirect, false, 2060)) {
            PatchProxy.accessDispatchVoid(new Object[]{loadingStatus}, this, changeQuickRedirect, false, 2060);
            return;
        }
        switch (loadingStatus) {

            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the trimmed keyword and reacts to each status report. STARTED shows loading; SUCCESS
     * with at least one dish fills the list; SUCCESS with a null response or no dishes shows the
     * empty panel; FAILED shows the error panel. Any other status changes nothing.
     */
    private void reqDish() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2061)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2061);
            return;
        }
        OrderDishSettingModel.getInstance().searchDishName(searchEditText.getText().toString()
                .trim(), new ResultListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResult(RequestResult result) {

                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 2355)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 2355);
                    return;
                }
                if (result.getStatus() == RequestStatus.STARTED) {
                    updateViewVisibility(LoadingStatus.LOADING);
                } else if (result.getStatus() == RequestStatus.SUCCESS) {

                    if (result.response != null) {
                        SearchDishNameResponse searchDishNameResponse =
                                (SearchDishNameResponse) result.response;

                        SearchDishName searchDishName =
                                searchDishNameResponse.searchDishName;

                        // Example: a list of three dishes is stored and shown, while a null or
                        // zero-length list leads to EMPTY and leaves extraFeeSkus as it was.
                        if (searchDishName.dishSearchList != null
                                && searchDishName.dishSearchList.length > 0) {
                            extraFeeSkus = searchDishName.dishSearchList;
                            listAdapter.setSkus(searchDishName.dishSearchList);
                            updateViewVisibility(LoadingStatus.SUCCESS);
                        } else {
                            updateViewVisibility(LoadingStatus.EMPTY);
                        }
                    } else {
                        updateViewVisibility(LoadingStatus.EMPTY);
                    }
                } else if (result.getStatus() == RequestStatus.FAILED) {
                    updateViewVisibility(LoadingStatus.ERROR);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 2062)) {
            PatchProxy.accessDispatchVoid(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 2062);
            return;
        }
        // The caller receives the picked dish under the keys dishname, dishprice and skuid, read
        // from extraFeeSkus at the tapped position. The screen then closes with RESULT_OK.
        Intent i = new Intent();
        i.putExtra("dishname", extraFeeSkus[position].name);
        i.putExtra("dishprice",extraFeeSkus[position].price);
        i.putExtra("skuid",extraFeeSkus[position].skuId);
        setResult(RESULT_OK, i);
        finish();
    }
}
