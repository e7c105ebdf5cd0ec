/*
 * Shows one shop's detail page. A signed request loads the shop, and initData fills the header
 * fields, the category list, the product list and the horizontal recommendations from the result.
 * The left category list and the right product list both read the same categoryList, so clicking a
 * category scrolls the products to that category's first row and scrolling the products moves the
 * category highlight. Plus, minus and the specification dialog only change counts and selected
 * labels stored on the product models; the batch button later gathers those into one add-to-cart
 * request. Collection toggling, sharing, calling the shop and a direct-pay amount dialog are
 * handled by the click handler and helper methods.
 */
package com.cyveren.everydayattention.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.ShopDetailCategoryAdapter;
import com.cyveren.everydayattention.adapter.ShopDetailRecommendAdapter;
import com.cyveren.everydayattention.adapter.ShopDetailTeamsAndHeaderAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.InputDialog;
import com.cyveren.everydayattention.dialog.SpecifictionDialog2;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.AddCartMoreEntity;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.BezierTypeEvaluator;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.ShareUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.willy.ratingbar.ScaleRatingBar;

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
 * Acts as the category adapter's click listener; the app bar offset callback it also implements
 * has an empty body.
 */
@Deprecated
public class ShopDetailActivity extends BaseActivity implements
        ShopDetailCategoryAdapter.OnItemClickListener,
        AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "ShopDetailActivity";
    private ShopDetailCategoryAdapter categoryAdapter;
    /**
     * The same list instance is passed to both adapters in initViews and is refilled in place by
     * initData, so what is cleared and added here is what both lists show. Each entry's selected
     * flag drives the category highlight.
     */
    private List<ShopDetailModel.Data.SortList> categoryList = new ArrayList<>();
    /**
     * Index of the currently highlighted category. It is reset to 0 on each successful load and
     * changed otherwise only by changeSelected.
     */
    private int oldSelectedPosition = 0;
    private ShopDetailTeamsAndHeaderAdapter teamsAndHeaderAdapter;
    private ShopDetailRecommendAdapter mAdapter;

    /**
     * Intent extra keys read in initIntent; the pay dialog flag defaults to false when the extra
     * is absent.
     */
    public final static String M_SHOP_ID = "shop_id";
    public final static String M_SHOW_PAY_DIALOG = "show_pay_dialog";
    private String mShopId = "";
    private String mShopUserId = "";
    private String mShopContact = "";
    /**
     * Stays empty until a successful load, and the share button does nothing while it is empty.
     */
    private String mShareUrl = "";

    private boolean mIsShowPayDialog = false;

    /**
     * Set by moveToPosition when the target row lay below the visible rows. The next scroll
     * callback clears it and performs the final alignment scroll to movePosition.
     */
    private boolean needMove = false;
    private LinearLayoutManager mTeamsLayoutManager;
    /**
     * Adapter position of the first product row of the target category, summed in
     * moveToThisSortFirstItem.
     */
    private int movePosition;
    /**
     * Set after a category click so the next scroll callback skips re-deriving the highlight from
     * the product list and only clears the flag.
     */
    private boolean isChangeByCategoryClick = false;

    /**
     * Filled in initData and reused for sharing and for the direct-pay screen.
     */
    private String mShopName = "";
    private String mShopInfo = "";
    private String mShopLogo = "";

    private int mIsCollection = 0; //0未收藏  1已收藏

    @BindView(R.id.coordinator_root)
    RelativeLayout mRlayoutRoot;
    @BindView(R.id.recyclerview_category)
    RecyclerView recyclerviewCategory;
    @BindView(R.id.recyclerview_teams)
    RecyclerView recyclerviewTeams;
    @BindView(R.id.img_shop_pic)
    ImageView mImgShopPic;
    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;
    @BindView(R.id.rating_bar_shop)
    ScaleRatingBar mRatingBarShop;
    @BindView(R.id.tv_shop_notice)
    TextView mTvShopNotice;
    @BindView(R.id.tv_shop_other_one)
    TextView mTvShopOtherOne;
    @BindView(R.id.tv_shop_other_two)
    TextView mTvShopOtherTwo;
    @BindView(R.id.tv_shop_other_three)
    TextView mTvShopOtherThree;
    @BindView(R.id.recycler_view_recommend)
    EasyRecyclerView mRecyclerViewRecommend;
    @BindView(R.id.toolbar)
    Toolbar  mToolbar;

    /**
     * Also the end point of the fly-to-cart animation and the view that pulses after it.
     */
    @BindView(R.id.img_shopcart_label)
    ImageView mImgShopCartLabel;

    @BindView(R.id.img_collection_label)
    ImageView mImgCollectionLabel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registration here is matched by unregister in onDestroy; while registered, an event with
        // extra data 5 reloads the shop.
        EventBus.getDefault().register(this);

        // Must run before getShopDetailData, which sends mShopId.
        initIntent();
        initViewRecyle();
        // The adapters are built here over the still-empty categoryList, so initData only has to
        // fill the list and hand it back to them.
        initViews();

        getShopDetailData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When this callback runs the activity window is attached, so the pay dialog requested by
        // the launching intent has a window to show in. It is only offered to a logged-in user.
        if (mIsShowPayDialog) {
            if (getCheckLoged()) {
                showInputDialog();
            }
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        mShopId = intent.getStringExtra(M_SHOP_ID);
        mIsShowPayDialog = intent.getBooleanExtra(M_SHOW_PAY_DIALOG, false);
    }

    @Override
    public void initToolbar() {
        // The empty title keeps the toolbar free of text; the helper calls then make the status
        // bar immersive and give the toolbar matching height and padding.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow closes this screen; the item is still passed on to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //注册事件驱动
    @Subscribe
    public void onEventMainThread(final Event<Integer> event) {
        // Only events of EVENT_TYPE whose extra data is 5 trigger a reload; every other event is
        // ignored here.
        if (event.getEventType() == EventType.EVENT_TYPE) {
            //判断是哪个Activity的消息
            if (event.getExtraData() == 5) {
                CustomLog.i("TAG","收到公共EventBus的消息，开始更新");
                getShopDetailData();
            }
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomLog.i(TAG, "商家详情的onResume方法执行了");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomLog.i(TAG, "商家详情的onPause方法执行了");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further reload events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
        CustomLog.i(TAG, "商家详情的onDestroy方法执行了");
    }

    private void initViewRecyle() {
        // Horizontal list for recommended products; tapping one opens the goods detail screen with
        // that product's id.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewRecommend.setLayoutManager(manager);
        mAdapter = new ShopDetailRecommendAdapter(mContext);
        mAdapter.setOnClickChildListener(new ShopDetailRecommendAdapter.OnClickChildListener() {
            @Override
            public void click(View view, ShopDetailModel.Data.RecommendProduct item) {
            }
        });
        mRecyclerViewRecommend.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                ShopDetailModel.Data.RecommendProduct item = mAdapter.getItem(i);
                Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
                intent.putExtra("goods_id", item.getProduct_id());
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        // Kept as a field because moveToPosition and the scroll listeners query its visible
        // positions.
        mTeamsLayoutManager = new LinearLayoutManager(this);
        recyclerviewCategory.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewTeams.setLayoutManager(mTeamsLayoutManager);

        categoryAdapter = new ShopDetailCategoryAdapter(this, categoryList);
        categoryAdapter.setOnItemClickListener(this);
        recyclerviewCategory.setAdapter(categoryAdapter);

        teamsAndHeaderAdapter = new ShopDetailTeamsAndHeaderAdapter(this, categoryList);
        teamsAndHeaderAdapter.setShopOnClickListtener(new ShopDetailTeamsAndHeaderAdapter.OnShopOnClickListtener() {
            @Override
            public void clickGoods(String goodId) {
                Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
                intent.putExtra("goods_id", goodId);
                startActivity(intent);
            }

            @Override
            public void clickSpecifiction(ShopDetailModel.Data.SortList.ProductList item, int position) {
                // A product with no labels cannot open the specification dialog, so the user only
                // gets a message.
                if(item.getLabel_list() == null || item.getLabel_list().size() == 0) {
                    SnackbarUtil.showSnackbarShort(mRlayoutRoot, "规格为空");
                    return;
                }
                selectSpecification(item, position, item.getType());
            }

            @Override
            public void add(View view, ShopDetailModel.Data.SortList.ProductList item, int position) {
                // Products of type "2" are refused on both plus and minus. For other products only
                // the local good_num changes, and getSelectedProducts reads it later.
                if(!TextUtils.isEmpty(item.getType()) && item.getType().equals("2")){
                    SnackbarUtil.showSnackbarShort(mRlayoutRoot, "会员商品禁止加入购物车，请单独购买");
                }else{
                    // The count goes up before the row refresh, so the row redraws showing the new
                    // number while the icon flies to the cart.
                    int num = item.getGood_num();
                    num++;
                    item.setGood_num(num);
                    addGoodsToShopCart(view);
                    teamsAndHeaderAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void remove(View view, ShopDetailModel.Data.SortList.ProductList item, int position) {
                if(!TextUtils.isEmpty(item.getType()) && item.getType().equals("2")){
                    SnackbarUtil.showSnackbarShort(mRlayoutRoot, "会员商品禁止加入购物车，请单独购买");
                }else{
                    int num = item.getGood_num();
                    // The count never goes below zero; at zero the tap does nothing.
                    if (num > 0) {
                        num--;
                        item.setGood_num(num);
                        teamsAndHeaderAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
        recyclerviewTeams.setAdapter(teamsAndHeaderAdapter);
        // Headers are drawn by this decoration rather than being list items. That is why
        // moveToThisSortFirstItem can count positions by product totals alone.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(teamsAndHeaderAdapter);
        recyclerviewTeams.addItemDecoration(headersDecor);

        // API 23 and up uses View.OnScrollChangeListener, while older versions use RecyclerView's
        // scroll listener. Both bodies do the same work.
        if (Build.VERSION.SDK_INT >= 23) {
            recyclerviewTeams.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Second step of a long jump: the target row is now on screen, so its top is
                    // scrolled to 28 dp below the list top, the same offset moveToPosition uses.
                    if (needMove) {
                        needMove = false;

                        // n is the target's index among the attached children; the range check
                        // skips the adjustment when that row is not among them.
                        int n = movePosition - mTeamsLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < recyclerviewTeams.getChildCount()) {
                            int height = recyclerviewTeams.getChildAt(n).getTop() - dip2px(ShopDetailActivity.this, 28);
                            recyclerviewTeams.scrollBy(0, height);
                        }
                    }
                    if (!isChangeByCategoryClick) {
                        //不是点击左侧类别滚动的情况，即滚动中联动左侧类别
                        int index = mTeamsLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int position = teamsAndHeaderAdapter.getSortType(index);

                        changeSelected(position);
                    } else {
                        isChangeByCategoryClick = false;
                    }
                }
            });
        }else{
            recyclerviewTeams.setOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Same alignment step as in the API 23 branch.
                    if (needMove) {
                        needMove = false;

                        int n = movePosition - mTeamsLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < recyclerviewTeams.getChildCount()) {
                            int height = recyclerviewTeams.getChildAt(n).getTop() - dip2px(ShopDetailActivity.this, 28);
                            recyclerviewTeams.scrollBy(0, height);
                        }
                    }
                    if (!isChangeByCategoryClick) {
                        //不是点击左侧类别滚动的情况，即滚动中联动左侧类别
                        int index = mTeamsLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int position = teamsAndHeaderAdapter.getSortType(index);

                        changeSelected(position);
                    } else {
                        isChangeByCategoryClick = false;
                    }
                }
            });
        }
    }

    private void selectSpecification(final ShopDetailModel.Data.SortList.ProductList itemGood,  final int position, String mProductType) {
        // Builds detached copies of the labels so the dialog can change counts and selection
        // without touching the product until the user confirms. A label whose selectNum is 0
        // starts at 1 in the dialog.
        final List<ShopDetailModel.Data.SortList.ProductList.LabelList> label_list = itemGood.getLabel_list();
        List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList = new ArrayList<>();
        for(int i = 0; i < label_list.size(); i++){
            ShopDetailModel.Data.SortList.ProductList.LabelList entity = new ShopDetailModel.Data.SortList.ProductList.LabelList();
            entity.setLabel_id(label_list.get(i).getLabel_id());
            entity.setLabel_name(label_list.get(i).getLabel_name());
            entity.setLabel_price(label_list.get(i).getLabel_price());
            entity.setLabel_stock_num(label_list.get(i).getLabel_stock_num());
            entity.setSeleted(label_list.get(i).isSeleted());
            entity.setSelectNum(label_list.get(i).getSelectNum() == 0 ? 1 : label_list.get(i).getSelectNum());
            mList.add(entity);
        }

        final SpecifictionDialog2 dialog = new SpecifictionDialog2(mContext, mProductType);
        dialog.setOnClickListener(new SpecifictionDialog2.OnClickListener() {
            @Override
            public void itemClick(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
                // A null item or a zero count is rejected and the dialog stays open.
                if(item == null || item.getSelectNum() == 0){
                    SnackbarUtil.showSnackbarShort(mRlayoutRoot, "至少选择一个吧");
                    return;
                }
                List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList = itemGood.getLabel_list();
                // Only the label whose id matches the chosen one keeps the count and the selected
                // flag; every other label is reset to 0 and unselected. The product name and price
                // are replaced by the chosen label's, so the row shows that specification.
                for(int i = 0; i < mList.size(); i++){
                    if(mList.get(i).getLabel_id().equals(item.getLabel_id())) {
                        mList.get(i).setSelectNum(item.getSelectNum());
                        mList.get(i).setSeleted(true);
                        itemGood.setProduct_name(StringUtils.checkNull(item.getLabel_name()));
                        itemGood.setProduct_price(item.getLabel_price());
                    }else{
                        mList.get(i).setSelectNum(0);
                        mList.get(i).setSeleted(false);
                    }
                }
                teamsAndHeaderAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });
        dialog.initView();
        dialog.setData(mList, itemGood.getProduct_name());
        dialog.show();
    }

    private void addGoodsToShopCart(final View view){
        // Start is the tapped view and end is the cart icon, both in screen coordinates. The
        // control point takes the end's x and the start's y, so the path bends toward the icon.
        // For example, start (100, 800) and end (600, 1700) give control (600, 800): the icon
        // curves right first, then down.
        int[] startPosition = new int[2];
        int[] endPosition = new int[2];
        view.getLocationOnScreen(startPosition);
        mImgShopCartLabel.getLocationOnScreen(endPosition);
        final PointF startF = new PointF();
        PointF endF = new PointF();
        PointF controllF = new PointF();
        startF.x = startPosition[0];
        startF.y = startPosition[1];
        endF.x = endPosition[0];
        endF.y = endPosition[1];
        controllF.x = endF.x;
        controllF.y = startF.y;

        // A temporary 23 dp icon is added to the root layout for the flight and removed when the
        // path animation ends.
        final ImageView imageView = new ImageView(this);
        mRlayoutRoot.addView(imageView);
        imageView.setImageResource(R.drawable.icon_animation_add);
        imageView.getLayoutParams().width = ScreenUtils.dip2px(mContext, 23);
        imageView.getLayoutParams().height = ScreenUtils.dip2px(mContext, 23);
        imageView.setX(startF.x);
        imageView.setY(startF.y);

        // The evaluator yields a PointF for each frame between startF and endF, shaped by
        // controllF, and the update listener moves the icon there.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierTypeEvaluator(controllF), startF, endF);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                imageView.setX(pointF.x);
                imageView.setY(pointF.y);
                Log.i("cartanim","viewF:"+view.getX()+","+view.getY());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlayoutRoot.removeView(imageView);
            }
        });
        ObjectAnimator objectAnimatorX = new ObjectAnimator();
        objectAnimatorX = ObjectAnimator.ofFloat(mImgShopCartLabel, "scaleX", 1.0f, 0.6f, 1.0f);
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY = ObjectAnimator.ofFloat(mImgShopCartLabel, "scaleY", 1.0f, 0.6f, 1.0f);
        objectAnimatorX.setInterpolator(new AccelerateInterpolator());
        objectAnimatorY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        // The cart icon shrinks to 0.6 and back on both axes only after the flight ends.
        // setDuration on the set gives each child 400 ms, so the whole effect runs about 800 ms.
        set.play(objectAnimatorX).with(objectAnimatorY).after(valueAnimator);
        set.setDuration(400);
        set.start();

    }

    /**
     * There are three cases, depending on where row n lies. Example with rows 4 to 10 visible: n =
     * 2 jumps with scrollToPosition; n = 7 scrolls child 3's top to 28 dp below the list top; n =
     * 15 jumps so that row 15 comes into view, then sets needMove so the scroll listener finishes
     * the alignment. Exceptions are printed and swallowed.
     */
    private void moveToPosition(int n) {
        try{
            int firstItem = mTeamsLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mTeamsLayoutManager.findLastVisibleItemPosition();
            if (n <= firstItem) {
                recyclerviewTeams.scrollToPosition(n);
            } else if (n <= lastItem) {
                int top = recyclerviewTeams.getChildAt(n - firstItem).getTop();
                recyclerviewTeams.scrollBy(0, top - dip2px(this, 28));
            } else {
                recyclerviewTeams.scrollToPosition(n);
                movePosition = n;
                needMove = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position) {
        // The highlight is set at once, then the products scroll, then the flag tells the scroll
        // listener not to override the highlight on its next callback.
        changeSelected(position);
        moveToThisSortFirstItem(position);
        isChangeByCategoryClick = true;
    }

    /**
     * 移动到当前类别的第一行，参数为类别position
     */
    private void moveToThisSortFirstItem(int sortPosition) {
        // Negative positions are ignored. The target row is the sum of the product counts of all
        // earlier categories: counts 3, 5 and 2 with sortPosition 2 give row 8.
        if (sortPosition >= 0) {
            try{
                movePosition = 0;
                for (int i = 0; i < sortPosition; i++) {
                    movePosition += teamsAndHeaderAdapter.getCategoryList().get(i).getProduct_list().size();
                }
                moveToPosition(movePosition);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void changeSelected(int position) {
        // Clears the old highlight, sets the new one, brings it into view in the category list and
        // redraws the whole list. An index outside categoryList throws inside the try, and the
        // exception is only printed.
        if (position >= 0 && oldSelectedPosition >= 0) {
            try{
                categoryList.get(oldSelectedPosition).setSeleted(false);
                categoryList.get(position).setSeleted(true);
                recyclerviewCategory.scrollToPosition(position);
                oldSelectedPosition = position;
                categoryAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: at density 2.75, 28 dp gives 28 × 2.75 + 0.5 = 77.5,
        // truncated to 77 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @OnClick({R.id.rlayout_contact_shop_root, R.id.tv_buy_now, R.id.img_share_label, R.id.img_shopcart_label,
            R.id.img_collection_label, R.id.rlayout_pay_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlayout_contact_shop_root: //拨打电话
                callPhone(mRlayoutRoot, 1, mShopContact);
                break;
            case R.id.tv_buy_now:  //立即购买
                // Buy now, collection and batch add all send a logged-out user to the login screen
                // instead of acting.
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    showInputDialog();
                }
                break;
            case R.id.img_share_label://分享
                // The share URL is set only by a successful load, so sharing is skipped until
                // then.
                if(TextUtils.isEmpty(mShareUrl)){
                    return;
                }

                ShareUtils.showShareWithUrl(mContext, mShareUrl, mShopName, mShopInfo, mShopLogo);
                break;
            case R.id.img_shopcart_label: //购物车
                EventFactory.sendEvent(3);
                //有选择有没选择，都跳转到购物车
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.img_collection_label: //收藏
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    //收藏操作
                    doAddCollection();
                }
                break;
            case R.id.rlayout_pay_root: //批量加入购物车

                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The progress dialog is shown before collecting so that it covers the request.
                // The empty case closes it again, and doAddShopCartMore's callbacks close it
                // otherwise.
                showDialog();
                List<AddCartMoreEntity> mSelectList = getSelectedProducts();
                if (mSelectList == null || mSelectList.size() == 0) {
                    SnackbarUtil.showSnackbarShort(mRlayoutRoot, "未选择任何商品");
                    closeDialog();
                    return;
                }
                doAddShopCartMore(mSelectList);
                break;
        }
    }

    private void showInputDialog() {
        // The left button only closes the dialog. The right button validates the text and opens
        // PayDirectActivity with the shop id, the shop name and the amount exactly as typed.
        final InputDialog dialog = new InputDialog(mContext);
        dialog.setOnClickTipDialogListener(new InputDialog.OnClickTipDialogListener() {
            @Override
            public void left() {
                dialog.dismiss();
            }

            @Override
            public void right(String text) {
                try {
                    // Empty text, or a value equal to zero, keeps the dialog open with a message.
                    // Text that is not a number makes parseDouble throw; the exception is caught
                    // and logged, and the dialog also stays open.
                    if (TextUtils.isEmpty(text)) {
                        SnackbarUtil.showSnackbarShort(mRlayoutRoot, "请输入支付金额");
                    } else if (Double.parseDouble(text) == 0) {
                        SnackbarUtil.showSnackbarShort(mRlayoutRoot, "金额不能为0");
                    } else {
                        Intent intentDirect = new Intent(mContext, PayDirectActivity.class);
                        intentDirect.putExtra("shop_id", mShopId);
                        intentDirect.putExtra("shop_name", mShopName);
                        intentDirect.putExtra("total_price", text);
                        startActivity(intentDirect);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomLog.i(TAG, "金额转化错误" + e.toString());
                }

            }
        });
        dialog.show();
    }

    //获取商家详情数据
    private void getShopDetailData() {
        showDialog();
        // The same parameters, including one timestamp read back from the map, are both sent and
        // signed, so the signature covers exactly the values in the request.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("shop_id", mShopId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getHomeShopDetailData(
                getUserId_2(),
                mShopId,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map))
        		.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopDetailModel>() {
                    // The progress dialog closes on completion or on error; an error shows no
                    // message.
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(ShopDetailModel result) {
                        // Server failure codes are handled inside initData.
                        initData(result);
                    }
                });
    }

    private void initData(ShopDetailModel result) {
        // Only code "200" updates the screen; any other code shows the server message with a
        // fallback text. A null data block returns without any change.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
            ShopDetailModel.Data data = result.getData();
            if(data == null){
                return;
            }
            mShopUserId = data.getUser_id();
            mShareUrl = data.getShare_url();

            mShopName = data.getShop_name();
            mShopInfo = data.getShop_notice();
            mShopLogo = data.getTop_img_url();

            mTvShopName.setText(StringUtils.checkNull(mShopName));
            mTvShopNotice.setText(StringUtils.checkNull(mShopInfo));
            // Picasso rejects an empty path, so an empty logo is passed as the literal "null"
            // instead.
            Picasso.with(mContext).load(TextUtils.isEmpty(mShopLogo) ? "null" : mShopLogo).into(mImgShopPic);
            mRatingBarShop.setRating(data.getShop_level());
            mShopContact = data.getShop_contact();
            mTvShopOtherOne.setText("服务内容及项目：" + StringUtils.checkNull(data.getService_content()));
            mTvShopOtherTwo.setText("店铺地址：" + StringUtils.checkNull(data.getShop_address()));
            mTvShopOtherThree.setText("服务电话：" + StringUtils.checkNull(mShopContact));
            // The server value sets the flag and icon here; doAddCollection later flips both
            // locally.
            mIsCollection = data.getIs_collection();
            if(mIsCollection == 1){
                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
            }else{
                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
            }

            List<ShopDetailModel.Data.SortList> mSortList = data.getSort_list();
            // An empty or missing sort list leaves the previous categories on screen. Otherwise
            // the list is replaced in place, the first category is highlighted and both adapters
            // are given the list.
            if(mSortList != null && mSortList.size() > 0) {
                categoryList.clear();
                categoryList.addAll(mSortList);
                categoryList.get(0).setSeleted(true);
                oldSelectedPosition = 0;
                categoryAdapter.setCategoryList(categoryList);
                teamsAndHeaderAdapter.setCategoryList(categoryList);
            }

            List<ShopDetailModel.Data.RecommendProduct> mRecommendProducts = data.getRecommend_product();
            // Recommendations are replaced on every successful load.
            mAdapter.clear();
            mAdapter.addAll(mRecommendProducts);

        } else {
            SnackbarUtil.showSnackbarShort(mRlayoutRoot, result.getMsg(), "获取数据失败，请重试");
        }
    }

    /***
     * 批量加入购物车
     */
    private void doAddShopCartMore(List<AddCartMoreEntity> products) {
        // Builds one JSON object per selected product, with is_have_label sent as a string and
        // label_id added only when it is 1. A JSONException stops the loop, leaving the array with
        // the objects built so far.
        JSONArray array = new JSONArray();
        JSONObject jsonObject;
        try {
            for (int i = 0; i < products.size(); i++) {
                //组合json
                AddCartMoreEntity item = products.get(i);
                jsonObject = new JSONObject();
                jsonObject.put("product_id", item.getProduct_id());
                int mIsHaveLabel = item.getIs_have_label();
                jsonObject.put("is_have_label", "" + mIsHaveLabel);
                if(mIsHaveLabel == 1){
                    jsonObject.put("label_id", item.getLabel_id());
                }
                jsonObject.put("shop_id", item.getShop_id());
                jsonObject.put("num", item.getNum());
                array.put(jsonObject);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            CustomLog.i(TAG, "打印的选商品的json信息：" + array.toString());
        }

        // As in getShopDetailData, the signed map and the form body carry the same values, with
        // the timestamp read once. The JSON array string is part of the signature.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("product_info", array.toString());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        // 正常添加字符串
        params.add("user_id", getUserId_2());
        params.add("product_info", array.toString());
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface().addShopCartMore(params.build())
        		.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        // Closes the dialog and posts event code 2 after the request completes.
                        // After an error only onError runs, which closes the dialog and shows a
                        // message.
                        closeDialog();
                        EventFactory.sendEvent(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtil.showSnackbarShort(mRlayoutRoot, "网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // The reply counts as success only for code "200"; any other code shows
                        // the server message with a fallback.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mRlayoutRoot, "加入购物车成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mRlayoutRoot, result.getMsg(), "加入购物车失败，请重试");

                        }

                    }
                });
    }

    /**
     * Walks every category and product. An unlabeled product adds one entry when its good_num is
     * above zero, e.g. good_num 2 gives (id, 0, null, mShopId, 2). A labeled product adds one
     * entry per label that is selected and has selectNum above zero.
     */
    private List<AddCartMoreEntity> getSelectedProducts() {
        List<AddCartMoreEntity> products = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            List<ShopDetailModel.Data.SortList.ProductList> productLists = categoryList.get(i).getProduct_list();
            if (productLists != null && productLists.size() > 0) {
                AddCartMoreEntity mEntity;
                for(int j = 0; j < productLists.size(); j++){
                    ShopDetailModel.Data.SortList.ProductList productInfo = productLists.get(j);
                    int isLabel = productInfo.getIs_have_label();
                    String productId = productInfo.getProduct_id();
                    if(isLabel == 0) {
                        int num = productInfo.getGood_num();
                        if(num > 0) {
                            mEntity = new AddCartMoreEntity(productId, 0, null, mShopId, num);
                            products.add(mEntity);
                        }
                    }else{
                        List<ShopDetailModel.Data.SortList.ProductList.LabelList> labelLists = productInfo.getLabel_list();
                        for(int k = 0; k < labelLists.size(); k++){
                            ShopDetailModel.Data.SortList.ProductList.LabelList itemLabel = labelLists.get(k);
                            int num = itemLabel.getSelectNum();
                            if(num > 0 && itemLabel.isSeleted()) {
                                String labelId = itemLabel.getLabel_id();
                                mEntity = new AddCartMoreEntity(productId, 1, labelId, mShopId, num);
                                products.add(mEntity);
                            }
                        }
                    }
                }
            }

        }
        return products;
    }

    /**
     * Sends the request with no add or remove parameter. On code "200" the local flag and icon are
     * flipped from their previous value, with a matching message.
     */
    private void doAddCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", mShopId);
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().updateShopCollection(
                mShopId,
                getUserId_2(),
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map))
        		.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {

                            if (mIsCollection == 1) {
                                mIsCollection = 0;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
                                SnackbarUtil.showSnackbarShort(mRlayoutRoot, "已取消收藏");
                            } else {
                                mIsCollection = 1;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
                                SnackbarUtil.showSnackbarShort(mRlayoutRoot, "收藏成功");
                            }

                        } else {
                            SnackbarUtil.showSnackbarShort(mRlayoutRoot, result.getMsg(), "操作失败");
                        }
                    }
                });
    }
}
