/*
 * Shows the user's shopping cart as a list of shops, each holding products, and lets the user
 * either check out the products of one shop or delete the checked products. onCreateView binds the
 * views, registers with EventBus and starts the first load. onRefresh clears the adapter and
 * fetches the cart again; pull-to-refresh, EventBus messages, failed quantity updates and
 * successful deletes all reuse it. The check flags on the adapter's product items are the shared
 * state: updateUI totals them, the toolbar edit item rewrites them, and the pay button reads them
 * to build either a delete request or a checkout request. Each request signs a map of its fields
 * with MD5Utils.getSignStr and sends the same values plus that sign.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.FillInOrderActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.adapter.ShoppingCartOneAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
import com.cyveren.everydayattention.model.V2_CheckProductModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:购物车
 */
public class ShoppingCartFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ShoppingCartFragment";
    /**
     * Sent as the appid field of every request and included in each signed map.
     */
    private static final String KEY_APPID = "YOUR_APP_ID";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.tv_total_price)
    TextView tv_total_price;
    @BindView(R.id.tv_go_pay)
    TextView mTvGoPay;
    /**
     * Created in initViewRecyle during onCreateView; the toolbar and pay-button handlers only
     * reach it after that.
     */
    private ShoppingCartOneAdapter mAdapter;
    /**
     * Set by getInstance before the view exists; initToolBar reads it to decide whether to show a
     * back arrow that finishes the host activity.
     */
    private boolean mIsShowBack = false;
    /**
     * false means checkout mode, where the pay button starts an order; true means delete mode,
     * where it deletes checked items. Only the toolbar edit item flips it, and each list load
     * reads it to decide whether to apply the default checks.
     */
    private boolean mSwitchStatus = false;//编辑还是去结算

    /**
     * The flag goes straight into a field, not an arguments bundle, and initToolBar reads it when
     * the view is created.
     */
    public static ShoppingCartFragment getInstance(boolean showBack) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.mIsShowBack = showBack;
        return fragment;
    }

    //EventBus,收到消息后刷新购物车列表
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE) {
            if (event.getExtraData() == 2) {
                CustomLog.i(TAG, "收到EventBus的消息，开始更新购物车列表");
                onRefresh();
            } else if (event.getExtraData() == 5) {
                CustomLog.i(TAG, "收到EventBus的消息，开始更新购物车列表");
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
    }

    /**
     * Formats the total price in the default locale; initViewRecyle caps it at two fraction
     * digits. With the default half-even rounding, 19.998 shows as 20 and 37.5 as 37.5; grouping
     * follows the locale, e.g. 1234.5 as 1,234.5.
     */
    private DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_shopping_cart, null);
        ButterKnife.bind(this, mView);
        EventBus.getDefault().register(this);
        initToolBar();
        initViewRecyle();
        return mView;
    }

    /**
     * The title is cleared and the toolbar is padded for the status bar. The cart menu supplies
     * the edit item, whose title and the pay button's text show the current mode.
     */
    private void initToolBar() {
        mToolbar.setTitle("");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        mToolbar.inflateMenu(R.menu.menu_shoppingcart);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        // A user who is not logged in is sent to login, and the mode is not
                        // toggled.
                        if (!getCheckLoged()) {//未登录
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            // Entering delete mode unchecks every item in every shop, so nothing
                            // left over from checkout gets deleted; the total is recomputed and
                            // shows ¥0.
                            mSwitchStatus = !mSwitchStatus;
                            if (mSwitchStatus) {//表示可以删除商品了
                                if (mAdapter.getAllData() != null && mAdapter.getAllData().size() > 0) {
                                    for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                                        for (int i1 = 0; i1 < mAdapter.getItem(i).getProduct_list().size(); i1++) {
                                            mAdapter.getItem(i).getProduct_list().get(i1).setCheck(false);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    updateUI();
                                }
                                item.setTitle("确定");
                                mTvGoPay.setText("删除");
                            } else {//可以结算
                                // Back in checkout mode, all items of the first shop are checked
                                // again, the same default a fresh load applies. Items the user
                                // checked in other shops while deleting stay checked.
                                if (mAdapter.getAllData() != null && mAdapter.getAllData().size() > 0) {
                                    List<ShoppingCartListModel.Data.GoodList> mItemFirst = mAdapter.getItem(0).getProduct_list();
                                    for (int i = 0; i < mItemFirst.size(); i++) {
                                        mItemFirst.get(i).setCheck(true);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    updateUI();
                                }
                                item.setTitle("编辑");
                                mTvGoPay.setText("去结算");
                            }
                        }

                        break;
                    default:
                        break;
                }
                // Returning false leaves the menu event unconsumed.
                return false;
            }
        });
        if (mIsShowBack) {//需要显示返回按钮
            mToolbar.setNavigationIcon(R.drawable.icon_svg_back_white);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }
    }

    @OnClick({R.id.tv_go_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_pay:
                if (!getCheckLoged()) {//未登录
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (mSwitchStatus) {//删除商品
                        // Collects the shoppingcar_id of each checked item, each with a leading
                        // comma. For example, ids 11 and 42 give ",11,42", and the replaceFirst
                        // below turns that into "11,42".
                        String mProductIds = "";
                        List<ShoppingCartListModel.Data> mListAll = mAdapter.getAllData();
                        for (int i = 0; i < mListAll.size(); i++) {
                            List<ShoppingCartListModel.Data.GoodList> itemList = mListAll.get(i).getProduct_list();
                            if (itemList != null && itemList.size() > 0) {
                                for (int i1 = 0; i1 < itemList.size(); i1++) {
                                    if (itemList.get(i1).isCheck()) {
                                        mProductIds = mProductIds + "," + itemList.get(i1).getShoppingcar_id();
                                    }
                                }
                            }
                        }
                        // The string is still empty only when no item in any shop is checked.
                        if (TextUtils.isEmpty(mProductIds)) {//没有选择商品
                            SnackbarUtil.showSnackbarShort(mContext, "未选择任何商品");
                        } else {
                            mProductIds = mProductIds.replaceFirst(",", "");
                            CustomLog.i(TAG, "mProductIds:" + mProductIds);
                            deleteProducts(mProductIds);
                        }
                    } else {//准备去结算
                        // getSelectListData builds a new list on each call; the second call runs
                        // only when the first found nothing missing.
                        if (getSelectListData() == null || getSelectListData().size() == 0) {//没有选中任何商品
                            SnackbarUtil.showSnackbarShort(mContext, "未选择任何商品");
                        } else {
                            String mShopId = "";
                            // Counts the shops that have at least one checked item; the break
                            // stops at a shop's first checked item, so each shop counts once.
                            // mShopId ends as the last such shop and is used only when the count
                            // is 1. For example, two checked items in shop A and none elsewhere
                            // give a count of 1 and A's id.
                            int mSelectShopCount = 0;
                            List<ShoppingCartListModel.Data> mListAll = mAdapter.getAllData();
                            for (int i = 0; i < mListAll.size(); i++) {
                                List<ShoppingCartListModel.Data.GoodList> itemList = mListAll.get(i).getProduct_list();
                                if (itemList != null && itemList.size() > 0) {
                                    for (int i1 = 0; i1 < itemList.size(); i1++) {
                                        if (itemList.get(i1).isCheck()) {
                                            mShopId = mListAll.get(i).getShop_id();
                                            mSelectShopCount++;
                                            break;
                                        }
                                    }
                                }
                            }
                            CustomLog.i(TAG, "选择商家的数量mSelectShopCount：" + mSelectShopCount);
                            // Checkout accepts products from only one shop, so a count of 2 or
                            // more stops here with a message.
                            if (mSelectShopCount > 1) {
                                SnackbarUtil.showSnackbarShort(mContext, "只能同时选择一个商家的商品哦");
                            } else {
                                judeageCreateOrder(mShopId, getSelectListData());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测购物车是否有VIP商品，然后进入填写订单页
     */
    private void judeageCreateOrder(final String mShopId, final List<ShoppingCartListModel.Data.GoodList> mGoodsList) {
        showDialog();
        // One object per selected item; mShopId is the same for all of them.
        JSONArray jsonArray = getProductList(mShopId, mGoodsList);
        // The signed map and the form body carry the same fields. The timestamp is read back from
        // the map so the signed value and the sent value match.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("submit_type", "2");
        map.put("product_info", jsonArray.toString());
        map.put("appid", KEY_APPID);
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId());
        params.add("submit_type", "2");
        params.add("product_info", jsonArray.toString());
        params.add("appid", KEY_APPID);
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        // The sign is computed over the map, which has no sign field, and is added to the form
        // last.
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface()
                .goToPayJudeage(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_CheckProductModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only closes the dialog; the user stays on the cart and
                        // sees no message.
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_CheckProductModel result) {
                        // Only code "200" with data goes on to the order form; any other reply
                        // passes the server message and a default failure text to the snackbar
                        // helper.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                String product_type = result.getData().getProduct_type();
                                String sys_act_type = result.getData().getSys_act_type();
                                CustomLog.e(TAG, "sys_act_type的值: " + sys_act_type);
                                boolean mIsHaveVipProduct = false;//购物车是否含有VIP商品
                                if (!TextUtils.isEmpty(product_type)) {
                                    if (product_type.equals("2")) {//2表示VIP商品
                                        mIsHaveVipProduct = true;
                                    }
                                }
                                boolean mIsOnlyAddress = false;//true表示只显示地址，false表示显示地址和时间
                                // sys_act_type holds a single value, so "7" (address only) and "1"
                                // (coupon allowed) never both apply; any other value, or none,
                                // leaves both false.
                                if (!TextUtils.isEmpty(sys_act_type)) {
                                    if (sys_act_type.equals("7")) {
                                        mIsOnlyAddress = true;
                                    }
                                }
                                boolean mIsCanUseCoupon = false;//true可以使用优惠券，false不能使用优惠券
                                if (!TextUtils.isEmpty(sys_act_type)) {
                                    if (sys_act_type.equals("1")) {
                                        mIsCanUseCoupon = true;
                                    }
                                }
                                startNext(mIsHaveVipProduct, mIsOnlyAddress, mShopId, mGoodsList, mIsCanUseCoupon);
                            } else {
                                SnackbarUtil.showSnackbarShort(mContext, result.getMsg(), "获取数据失败，请重试");
                            }
                        } else {
                            SnackbarUtil.showSnackbarShort(mContext, result.getMsg(), "获取数据失败，请重试");
                        }
                    }
                });
    }

    /**
     * Hands the selection to FillInOrderActivity, which must read these extras under the same
     * keys. The cast holds for lists from getSelectListData, which always returns an ArrayList.
     * _M_SUBMIT_TYPE 2 matches the submit_type "2" sent in judeageCreateOrder.
     */
    private void startNext(boolean mIsHaveVipProduct, boolean mIsOnlyAddress, String mShopId, List<ShoppingCartListModel.Data.GoodList> productList, boolean mIsCanUseCoupon) {
        Intent intent = new Intent(mContext, FillInOrderActivity.class);
        intent.putExtra("shop_id", mShopId);
        intent.putExtra("source_goods_list", (ArrayList<ShoppingCartListModel.Data.GoodList>) productList);
        intent.putExtra("_M_IS_HAVE_VIP_PRODUCT", mIsHaveVipProduct);
        intent.putExtra("_M_IS_ONLY_ADDRESS", mIsOnlyAddress);
        intent.putExtra("_M_IS_USE_COUPON", mIsCanUseCoupon);
        intent.putExtra("_M_SUBMIT_TYPE", 2);//2：从购物车去支付
        startActivity(intent);
    }

    /**
     * Builds the product_info array for the order check; is_have_label is "1" only when the label
     * id is non-empty.
     */
    private JSONArray getProductList(String mShopId, List<ShoppingCartListModel.Data.GoodList> mGoodsList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mGoodsList.size(); i++) {
            ShoppingCartListModel.Data.GoodList item = mGoodsList.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("shop_id", mShopId);
                jsonObject.put("product_id", item.getProduct_id());
                if (TextUtils.isEmpty(item.getLabel_id())) {//为空
                    jsonObject.put("is_have_label", "0");//0表示没有标签
                } else {
                    jsonObject.put("is_have_label", "1");//1表示有标签
                }
                // org.json's put removes the key when the value is null, so an item without a
                // label id has no label_id field, while an empty label id is sent as "".
                jsonObject.put("label_id", item.getLabel_id());
                jsonObject.put("num", item.getNum());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                CustomLog.i(TAG, "jsonArray选中的数据" + jsonArray.toString());
            }
        }
        return jsonArray;
    }

    /*获取自己已选中的数据*/
    private List<ShoppingCartListModel.Data.GoodList> getSelectListData() {
        // Flattens the checked items of all shops, in adapter order, into a new list. Shops with a
        // null or empty product list are skipped, and an empty result means nothing is checked.
        List<ShoppingCartListModel.Data.GoodList> mListSelectAll = new ArrayList<>();
        List<ShoppingCartListModel.Data> mListAll = mAdapter.getAllData();
        for (int i = 0; i < mListAll.size(); i++) {
            List<ShoppingCartListModel.Data.GoodList> itemList = mListAll.get(i).getProduct_list();
            if (itemList != null && itemList.size() > 0) {
                for (int i1 = 0; i1 < itemList.size(); i1++) {
                    if (itemList.get(i1).isCheck()) {
                        mListSelectAll.add(itemList.get(i1));
                    }
                }
            }
        }

        return mListSelectAll;
    }

    private void initViewRecyle() {
        // Set before the first load, so the first total already uses at most two fraction digits.
        df.setMaximumFractionDigits(2);
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ShoppingCartOneAdapter(mContext);
        mAdapter.setOnClickChildListener(new ShoppingCartOneAdapter.OnClickChildListener() {
            @Override
            public void click() {
                updateUI();
            }

            @Override
            public void clickCount(ShoppingCartListModel.Data.GoodList item) {
                updateUI();
                // The total is updated locally first. The new quantity is then sent to the server;
                // a successful response does not change the list, a failed request reloads it.
                updateProductCount(item.getProduct_id(), item.getLabel_id(), item.getNum(), item.getShoppingcar_id());
            }
        });
        // Attaches the adapter with its progress, error and no-more views before any data arrives.
        dealWithAdapter(mAdapter);
        // Pull-to-refresh calls onRefresh on this fragment.
        mRecyclerViewMain.setRefreshListener(this);
        // First load of the cart; on success the first shop's items start checked.
        onRefresh();
    }

    private void updateUI() {
        // Sums num × price over the checked items of all shops. For example, 3 × 12.5 checked plus
        // 1 × 8 unchecked gives 37.5, shown as ¥37.5. With nothing checked, or an empty list, it
        // shows ¥0.
        List<ShoppingCartListModel.Data> mListAll = mAdapter.getAllData();
        double motalCountPriceT = 0;
        for (int i = 0; i < mListAll.size(); i++) {
            List<ShoppingCartListModel.Data.GoodList> itemList = mListAll.get(i).getProduct_list();
            if (itemList != null && itemList.size() > 0) {
                for (int i1 = 0; i1 < itemList.size(); i1++) {
                    if (itemList.get(i1).isCheck()) {
                        double product_price = itemList.get(i1).getProduct_price();
                        motalCountPriceT = motalCountPriceT + itemList.get(i1).getNum() * product_price;
                    }
                }
            }
        }
        tv_total_price.setText("¥" + df.format(motalCountPriceT));
    }

    @Override
    public void onRefresh() {
        // Because the list is cleared first, it stays empty until the response arrives, and an
        // empty or failed response leaves it empty.
        mAdapter.clear();
        getShopCartList();
    }

    private void dealWithAdapter(RecyclerArrayAdapter<ShoppingCartListModel.Data> adapter) {
        // The progress view shows until the adapter gets data.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
    }

    /*购物车列表*/
    private void getShopCartList() {
        // The cart fetch passes its fields as separate arguments rather than a form body. The
        // timestamp comes from the map so it matches the signed value.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("appid", KEY_APPID);
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getShopCartList(getUserId(), KEY_APPID, map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShoppingCartListModel>() {
                    @Override
                    public void onCompleted() {
                        // stopMore ends the adapter's load-more state so the no-more footer can
                        // show.
                        mAdapter.stopMore();
                        closeDialog();
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list stays as onRefresh cleared it, so the total drops to
                        // ¥0.
                        closeDialog();
                        updateUI();
                    }

                    @Override
                    public void onNext(ShoppingCartListModel result) {
                        try {
                            // A non-200 code or empty data adds nothing, leaving the list empty.
                            if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    mAdapter.addAll(result.getData());
                                    // After a load in checkout mode, all items of the first shop
                                    // start checked; delete mode leaves them unchecked.
                                    // This keeps the default selection within one shop, as
                                    // checkout requires. The total is recomputed in onCompleted,
                                    // after this runs. The catch also covers a first shop whose
                                    // product list is missing.
                                    if (!mSwitchStatus) {
                                        List<ShoppingCartListModel.Data.GoodList> mItemFirst = mAdapter.getItem(0).getProduct_list();
                                        for (int i = 0; i < mItemFirst.size(); i++) {
                                            mItemFirst.get(i).setCheck(true);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*加减数量*/
    private void updateProductCount(String mProductId, String mLabelId, int num, String mShoppingcarId) {
        // The map and the form are filled in the same order, with the same conditional label
        // fields, so the sign covers exactly what is sent; label_id goes out only when it is
        // non-empty, and num as a decimal string.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("shoppingcar_id", mShoppingcarId);
        map.put("product_id", mProductId);
        if (!TextUtils.isEmpty(mLabelId)) {//非空，有标签
            map.put("is_have_label", "1");
            map.put("label_id", mLabelId);
        } else {
            map.put("is_have_label", "0");
        }
        map.put("num", "" + num);
        map.put("appid", KEY_APPID);
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId());
        params.add("shoppingcar_id", mShoppingcarId);
        params.add("product_id", mProductId);
        if (!TextUtils.isEmpty(mLabelId)) {//非空，有标签
            params.add("is_have_label", "1");
            params.add("label_id", mLabelId);
        } else {
            params.add("is_have_label", "0");
        }
        params.add("num", "" + num);
        params.add("appid", KEY_APPID);
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface()
                .updateShopCartCount(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reloads the cart, so the local quantity and total
                        // return to the server's values.
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mContext, "修改数量失败，请重试");
                        onRefresh();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                        } else {
                            // A reply with a code other than "200" is treated like a network
                            // failure: a message, then a full reload.
                            SnackbarUtil.showSnackbarShort(mContext, result.getMsg(), "修改数量失败，请重试");
                            onRefresh();
                        }
                    }
                });
    }

    /*删除购物车商品*/
    private void deleteProducts(String mProductIds) {
        // The ids arrive as a comma list such as "11,42" from onViewClicked.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("shoppingcar_ids", mProductIds);
        map.put("appid", KEY_APPID);
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId());
        params.add("shoppingcar_ids", mProductIds);
        params.add("appid", KEY_APPID);
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface()
                .deleteShopCart(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // Rx delivers onNext before onCompleted, so after a successful delete this
                        // runs after onRefresh has cleared the list.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only closes the dialog; the list and its checks stay
                        // as they were.
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mContext, "删除成功");
                            // The reload drops the deleted rows. mSwitchStatus is unchanged, so in
                            // delete mode the reload does not apply the checkout default checks.
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mContext, result.getMsg(), "删除失败，请重试");
                        }
                    }
                });
    }
}
