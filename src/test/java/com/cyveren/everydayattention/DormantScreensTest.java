/*
 * Opens screens directly from Intents whose extras match what each screen's code reads, building
 * them with Robolectric. Each test then checks views, toasts, started Intents and the rows the
 * backend Store holds afterwards. Tests rely on AppTest's store, login and idling helpers. The
 * private helpers here turn a flat key/value list into Intent extras, force a RecyclerView to lay
 * out so a row at a given position exists, attach a fragment to a running activity, and search or
 * count list rows. Where a test logs in, it does so before opening the screen, except where it
 * first checks the redirect to LoginActivity.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.EvaluateCommitActivity;
import com.cyveren.everydayattention.activity.FillInOrderActivity;
import com.cyveren.everydayattention.activity.GoodsDetail2Activity;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.GoodsDetailActivity;
import com.cyveren.everydayattention.activity.IMChatUserListActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.activity.MyOrderDetailActivity;
import com.cyveren.everydayattention.activity.MyOrderListByRiderActivity;
import com.cyveren.everydayattention.activity.NewsCenterActivity;
import com.cyveren.everydayattention.activity.PayDirectActivity;
import com.cyveren.everydayattention.activity.RechargeActivity;
import com.cyveren.everydayattention.activity.RiderListActivity;
import com.cyveren.everydayattention.activity.SearchListActivity;
import com.cyveren.everydayattention.activity.ShopDetailActivity;
import com.cyveren.everydayattention.activity.ShopListActivity;
import com.cyveren.everydayattention.activity.UpdateVersionActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoneyActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoneyScanCodeRootActivity;
import com.cyveren.everydayattention.activity.V2_NewsDetailRootActivity;
import com.cyveren.everydayattention.activity.V2_NewsRootActivity;
import com.cyveren.everydayattention.activity.V2_ProductListActivity;
import com.cyveren.everydayattention.activity.V2_PutOutActivity;
import com.cyveren.everydayattention.activity.V2_RecommendRecordRootActivity;
import com.cyveren.everydayattention.activity.V2_ShareProductActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.adapter.Recommend9OneAdapter;
import com.cyveren.everydayattention.entity.EvaluateCommitEntity;
import com.cyveren.everydayattention.fragment.HuiGou2Fragment;
import com.cyveren.everydayattention.fragment.HuiGouFragment;
import com.cyveren.everydayattention.fragment.LoginNopasswordFragment;
import com.cyveren.everydayattention.fragment.RecommendFragment5;
import com.cyveren.everydayattention.fragment.RecommendFragment9;
import com.cyveren.everydayattention.fragment.V2_NewsRightFragment;
import com.cyveren.everydayattention.utils.Preference;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dormant screens, each opened by its Intent with the extras its code reads. */
public class DormantScreensTest extends AppTest {

    @Test
    public void oldShopPage() {
        // The MainActivity started here is kept so that, after the shop's cart icon is tapped, its
        // pager position can be checked on this same instance.
        MainActivity main = startMain();
        login(BUYER);
        // Shop 1 is opened with shop_id as a String extra, the type open() uses for any value that
        // is not an Integer.
        ShopDetailActivity shop = open(ShopDetailActivity.class, "shop_id", "1");
        assertEquals("鲜果铺", text(shop, R.id.tv_shop_name));
        // Paying with an empty cart is refused with a toast before any goods are added.
        click(shop, R.id.rlayout_pay_root);
        assertEquals("未选择任何商品", toast());
        View apple = row(shop.findViewById(R.id.recyclerview_teams), 0);
        assertEquals("红富士苹果 5斤装", ((TextView) apple.findViewById(R.id.textview_teamname)).getText().toString());
        // Two taps on the plus icon of the first row; the cart line written afterwards holds num
        // 2, one unit per tap.
        apple.findViewById(R.id.imageview_add_goods).performClick();
        apple.findViewById(R.id.imageview_add_goods).performClick();
        assertEquals("加入购物车成功", reply(shop, R.id.rlayout_pay_root));
        assertEquals(2, (int) Store.num(cartLine("1", "101"), "num"));
        assertEquals("收藏成功", reply(shop, R.id.img_collection_label));
        assertEquals(1, store.where("shop_collections", "user_id", "1").size());
        click(shop, R.id.tv_buy_now);
        // The buy-now tap shows an amount dialog, taken here as the latest dialog shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("0");
        // An amount of 0 is rejected; 12.5 then goes through and is passed on as the string "12.5"
        // in total_price, with the shop's id as shop_id.
        input.findViewById(R.id.tv_right).performClick();
        assertEquals("金额不能为0", toast());
        ((EditText) input.findViewById(R.id.et_content)).setText("12.5");
        input.findViewById(R.id.tv_right).performClick();
        Intent pay = shadowOf(shop).getNextStartedActivity();
        assertEquals(PayDirectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("12.5", pay.getStringExtra("total_price"));
        assertEquals("1", pay.getStringExtra("shop_id"));
        // The cart icon returns to MainActivity and selects pager page 1 on the instance started
        // at the top of the test.
        click(shop, R.id.img_shopcart_label);
        assertEquals(MainActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpage_main)).getCurrentItem());

        // Shop 3 carries member goods: adding its first row is refused, and the only result is a
        // toast.
        ShopDetailActivity vip = open(ShopDetailActivity.class, "shop_id", "3");
        row(vip.findViewById(R.id.recyclerview_teams), 0).findViewById(R.id.imageview_add_goods).performClick();
        assertEquals("会员商品禁止加入购物车，请单独购买", toast());
    }

    @Test
    public void oldProductPages() {
        // The first add-to-cart happens before login, so it leads to LoginActivity; after logging
        // in, the same tap adds one unit of product 101.
        GoodsDetail2Activity apple = open(GoodsDetail2Activity.class, "goods_id", "101");
        click(apple, R.id.tv_add_cart);
        next(apple, LoginActivity.class);
        login(BUYER);
        assertEquals("加入购物车成功", reply(apple, R.id.tv_add_cart));
        assertEquals(1, (int) Store.num(cartLine("1", "101"), "num"));
        assertEquals("收藏成功", reply(apple, R.id.img_collection_label));
        assertEquals(1, store.where("product_collections", "user_id", "1").size());

        GoodsDetailActivity banana = open(GoodsDetailActivity.class, "goods_id", "102");
        // Product 102 needs a specification, so adding it is refused until the spec dialog has
        // been used.
        click(banana, R.id.tv_add_cart);
        assertEquals("请先选择商品规格", toast());
        banana.findViewById(R.id.rlayout_specifiction_root).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // In the spec dialog the add button, then the plus icon, then close are tapped; afterwards
        // the cart line for 102 carries label_id 201 and num 2.
        spec.findViewById(R.id.tv_add_shopcart).performClick();
        spec.findViewById(R.id.img_add_goods).performClick();
        spec.findViewById(R.id.img_close).performClick();
        assertEquals("加入购物车成功", reply(banana, R.id.tv_add_cart));
        JsonObject line = cartLine("1", "102");
        assertEquals("201", Store.str(line, "label_id"));
        assertEquals(2, (int) Store.num(line, "num"));
        // Buying now hands the order screen a one-item source_goods_list together with shop_id 1.
        click(banana, R.id.tv_buy_now);
        Intent order = shadowOf(banana).getNextStartedActivity();
        assertEquals(FillInOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("shop_id"));
        assertEquals(1, ((List<?>) order.getSerializableExtra("source_goods_list")).size());
    }

    @Test
    public void oldOrderDetailAndReview() {
        login(BUYER);
        // order_status is passed as an Integer, so open() stores it with the int overload of
        // putExtra; status 4 shows the review button text.
        Activity detail = open(MyOrderDetailActivity.class, "order_id", "9005", "order_status", 4);
        assertEquals("去评价", text(detail, R.id.btn_text));
        // The first key/value row of llayout_other_root holds the order number, here 9005.
        View firstKey = ((ViewGroup) detail.findViewById(R.id.llayout_other_root)).getChildAt(0);
        assertEquals("订单编号", ((TextView) firstKey.findViewById(R.id.tv_other_key)).getText().toString());
        assertEquals("9005", ((TextView) firstKey.findViewById(R.id.tv_other_value)).getText().toString());
        assertNotNull(findContaining(row(detail.findViewById(R.id.recycler_view_main), 0), "薯片大礼包"));

        // The review screen needs a Serializable ArrayList of products, which open() cannot pass
        // because it only handles Integer and String values, so this Intent is built by hand.
        EvaluateCommitEntity.ProductList chips = new EvaluateCommitEntity.ProductList();
        chips.setProduct_id("105");
        chips.setProduct_name("薯片大礼包");
        ArrayList<EvaluateCommitEntity.ProductList> products = new ArrayList<>();
        products.add(chips);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateCommitActivity.class)
                .putExtra("order_id", "9005").putExtra("product_list", products);
        Activity review = Robolectric.buildActivity(EvaluateCommitActivity.class, intent).setup().get();
        View item = ((ViewGroup) review.findViewById(R.id.llayout_evaluate_root)).getChildAt(0);
        assertEquals("薯片大礼包", ((TextView) item.findViewById(R.id.tv_goods_name)).getText().toString());
        ((EditText) item.findViewById(R.id.et_evaluate)).setText("口味很多");
        ((BaseRatingBar) item.findViewById(R.id.rating_bar_evaluate)).setRating(3);
        // Submitting stores a comment for order 9005 with the typed text and a comment_level equal
        // to the 3 stars set, and moves the order's order_type to 5.
        assertEquals("评价成功", reply(review, R.id.btn_save));
        JsonObject comment = store.where("comments", "order_id", "9005").get(0);
        assertEquals("口味很多", Store.str(comment, "content"));
        assertEquals(3, (int) Store.num(comment, "comment_level"));
        assertEquals(5, (int) Store.num(store.find("orders", "order_id", "9005"), "order_type"));
        // A second submit for the same order is refused with a toast.
        assertEquals("该订单已评价", reply(review, R.id.btn_save));
    }

    @Test
    public void riderConfirmsDelivery() {
        // Logs in with the rider's phone number; the rider list then shows order 9003 with the
        // confirm-delivery button.
        login("13800000003");
        Activity riders = open(MyOrderListByRiderActivity.class);
        assertEquals("骑手订单", text(riders, R.id.tv_title_name));
        View order = rowWith(riders.findViewById(R.id.recycler_view_main), "订单号：9003");
        TextView button = (TextView) order.findViewById(R.id.btn_order_pay);
        assertEquals("确认送达", button.getText().toString());
        // Clears the toasts shown so far so that the toast awaited next comes from this tap.
        ShadowToast.reset();
        button.performClick();
        assertEquals("接单成功", awaitToast());
        assertEquals(6, (int) Store.num(store.find("orders", "order_id", "9003"), "order_type"));
    }

    @Test
    public void forwardOrderToRider() {
        login("13800000006");
        Activity riders = open(RiderListActivity.class, "order_id", "9007");
        assertEquals("订单转发", text(riders, R.id.tv_title_name));
        // Confirming through the menu with no rider chosen is refused.
        shadowOf(riders).clickMenuItem(R.id.action_sure);
        assertEquals("请选择一个骑手", toast());
        ((EditText) riders.findViewById(R.id.et_search)).setText("赵");
        // Settling after typing lets the filtered rows show before the matching row is looked up.
        settle();
        rowWith(riders.findViewById(R.id.recycler_view_main), "赵骑手").performClick();
        shadowOf(riders).clickMenuItem(R.id.action_sure);
        // The screen finishes after the confirm; only after that are the result code and the
        // stored rider_user_id of 21 checked.
        idleUntil(riders::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(riders).getResultCode());
        assertEquals("21", Store.str(store.find("orders", "order_id", "9007"), "rider_user_id"));
    }

    @Test
    public void recharge() {
        login(BUYER);
        Activity recharge = open(RechargeActivity.class);
        // Three amounts are checked in order: none, 50 (below the 100 minimum), then 150, which
        // passes the checks.
        click(recharge, R.id.btn_pay);
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.et_account, "50");
        click(recharge, R.id.btn_pay);
        assertEquals("充值金额不能低于100元", toast());
        type(recharge, R.id.et_account, "150");
        // A payment option is picked before each tap on pay; in the test both attempts end with a
        // failure toast, yet each leaves a payment row.
        click(recharge, R.id.rlayout_pay_alipay);
        assertEquals("支付失败", reply(recharge, R.id.btn_pay));
        click(recharge, R.id.rlayout_pay_wechat);
        assertEquals("请先安装微信", reply(recharge, R.id.btn_pay));
        // Two rows, one per attempt, each for 150 with status "0"; the balance asserted afterwards
        // is 500.
        List<JsonObject> payments = store.where("payments", "user_id", "1");
        assertEquals(2, payments.size());
        for (JsonObject p : payments) {
            assertEquals(150, Store.num(p, "amount"), 0.001);
            assertEquals("0", Store.str(p, "status"));
        }
        assertEquals(500, balance("1"), 0.001);
    }

    @Test
    public void oldMessageList() {
        login(BUYER);
        Activity news = open(NewsCenterActivity.class);
        assertEquals("消息通知", text(news, R.id.tv_title_name));
        // Tapping the message row opens the order detail for order 9003 with source_type 0 as an
        // int extra.
        rowWith(news.findViewById(R.id.recycler_view_main), "商家已发货").performClick();
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(MyOrderDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("order_id"));
        assertEquals(0, detail.getIntExtra("source_type", -1));
        // The test idles until message 8003's is_read becomes 1 rather than checking it right
        // away.
        idleUntil(() -> Store.num(store.find("messages", "id", "8003"), "is_read") == 1);
    }

    @Test
    public void searchShops() {
        Activity search = open(SearchListActivity.class);
        // A term with no match shows the empty title, which must start with the no-result text and
        // quote the term.
        type(search, R.id.et_search, "xyz");
        settle();
        String empty = text(search, R.id.tv_empty_title);
        assertTrue(empty, empty.startsWith("抱歉，没有找到") && empty.contains("“xyz”"));
        type(search, R.id.et_search, "超市");
        settle();
        // The term 超市 matches shop 2, whose row opens V2_ShopDetailActivity with shop_id "2".
        rowWith(search.findViewById(R.id.recycler_view_main), "邻里便利超市").performClick();
        assertEquals("2", next(search, V2_ShopDetailActivity.class).getIntent().getStringExtra("shop_id"));
    }

    @Test
    public void placeholderNewsTabsAndAnnouncements() {
        V2_NewsRootActivity news = open(V2_NewsRootActivity.class);
        ViewPager pager = news.findViewById(R.id.view_pager);
        // The right and left header blocks switch the pager to page 1 and back to 0.
        click(news, R.id.llayout_right_root);
        assertEquals(1, pager.getCurrentItem());
        click(news, R.id.llayout_left_root);
        assertEquals(0, pager.getCurrentItem());
        // Every attached tab shows 3 rows; only the V2_NewsRightFragment tab gets its first row
        // tapped, which starts the notice detail.
        for (Fragment tab : news.getSupportFragmentManager().getFragments()) {
            assertEquals(3, count(tab.getView()));
            if (tab instanceof V2_NewsRightFragment) {
                row(tab.getView(), 0).performClick();
            }
        }
        V2_NewsDetailRootActivity notice = next(news, V2_NewsDetailRootActivity.class);
        assertEquals("平台公告", text(notice, R.id.tv_title_name)); // the platform announcements; its rows are placeholders
    }

    @Test
    public void placeholderProductList() {
        Activity list = open(V2_ProductListActivity.class);
        assertEquals("商品列表", text(list, R.id.tv_title_name));
        // Row position 2 opens GoodsDetail3Activity; its extras are not checked.
        row(list.findViewById(R.id.recycler_view_main), 2).performClick();
        Intent product = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetail3Activity.class.getName(), product.getComponent().getClassName());
    }

    @Test
    public void oldCoinCentre() {
        login(BUYER);
        Activity coins = open(V2_LargerMoneyActivity.class);
        // The putout block of the first coin row opens V2_PutOutActivity.
        row(coins.findViewById(R.id.recycler_view_main), 0).findViewById(R.id.rlayout_putout_root).performClick();
        next(coins, V2_PutOutActivity.class);
        // source_type 2 selects the header image checked below and is passed on unchanged to the
        // records screen, along with tab_position 1.
        Activity code = open(V2_LargerMoneyScanCodeRootActivity.class, "source_type", 2);
        ImageView header = code.findViewById(R.id.img_header);
        assertEquals(R.drawable.v2_icon_wakeup_old_friend, shadowOf(header.getDrawable()).getCreatedFromResId());
        click(code, R.id.tv_shuizhuan);
        Intent records = shadowOf(code).getNextStartedActivity();
        assertEquals(V2_RecommendRecordRootActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(1, records.getIntExtra("tab_position", -1));
        assertEquals(2, records.getIntExtra("source_type", -1));
    }

    @Test
    public void shareTipAndUpdatePrompt() {
        Activity tip = open(V2_ShareProductActivity.class);
        // Confirming the share tip finishes the activity at once.
        click(tip, R.id.tv_sure);
        assertTrue(tip.isFinishing());

        // is_force_update "1" makes cancel INVISIBLE (it keeps its layout space), and back does
        // not finish the screen.
        Activity forced = open(UpdateVersionActivity.class, "downloadURL", "http://web.app-host.example/app.apk",
                "version_content", "修复已知问题", "is_force_update", "1");
        assertEquals("修复已知问题", text(forced, R.id.tv_content));
        assertEquals(View.INVISIBLE, forced.findViewById(R.id.tv_cancel).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        // Confirming starts an ACTION_VIEW Intent whose data is the downloadURL extra.
        click(forced, R.id.tv_sure);
        Intent view = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://web.app-host.example/app.apk", view.getDataString());
        // With is_force_update "0" and no other extras, cancel finishes the screen.
        Activity optional = open(UpdateVersionActivity.class, "is_force_update", "0");
        click(optional, R.id.tv_cancel);
        assertTrue(optional.isFinishing());
    }

    @Test
    public void oldShopTabsOpenCategoryShopLists() {
        MainActivity main = startMain();
        // HuiGouFragment is attached over MainActivity's content; its list shows 3 shops.
        Fragment tab = host(main, new HuiGouFragment());
        assertEquals(3, count(tab.getView().findViewById(R.id.recycler_view_main)));
        GridView sorts = tab.getView().findViewById(R.id.grid_view_header);
        // Clicks grid item 1 with a freshly made item view; the opened list receives sort_id "2"
        // and shows only 邻里便利超市.
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
        ShopListActivity shops = next(main, ShopListActivity.class);
        assertEquals("2", shops.getIntent().getStringExtra("sort_id"));
        rowWith(shops.findViewById(R.id.recycler_view_main), "邻里便利超市");
        assertEquals(1, count(shops.findViewById(R.id.recycler_view_main)));

        Fragment tab2 = host(main, new HuiGou2Fragment());
        // The 精品特产 entry opens a shop list titled after it, with longitude "0".
        clickView(findContaining(tab2.getView().findViewById(R.id.pageView), "精品特产"));
        ShopListActivity special = next(main, ShopListActivity.class);
        assertEquals("精品特产", text(special, R.id.tv_title_name));
        assertEquals("0", special.getIntent().getStringExtra("longitude"));
        rowWith(special.findViewById(R.id.recycler_view_main), "精品特产馆");
    }

    @Test
    public void oldRecommendTabsAndPasswordFreeLogin() {
        MainActivity main = startMain();
        Fragment nine = host(main, new RecommendFragment9());
        assertEquals("生鲜果蔬", ((TextView) nine.getView().findViewById(R.id.tv_sort_name)).getText().toString());
        // While logged out, the push icon leads to LoginActivity; after the password-free login,
        // the same icon opens NewsCenterActivity.
        nine.getView().findViewById(R.id.img_push_news).performClick();
        next(main, LoginActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password-free fragment is hosted on a fresh LoginActivity; its login button sets
        // CHECK_LOGED, finishes the login screen and starts MainActivity.
        Fragment free = host(login, new LoginNopasswordFragment());
        free.getView().findViewById(R.id.btn_login).performClick();
        assertTrue(Preference.getBoolean("CHECK_LOGED", false));
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);

        nine.getView().findViewById(R.id.img_push_news).performClick();
        next(main, NewsCenterActivity.class);
        // RecommendFragment5's toolbar message action opens the IM chat user list.
        Fragment five = host(main, new RecommendFragment5());
        ((Toolbar) five.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_message, 0);
        next(main, IMChatUserListActivity.class);
    }

    @Test
    public void recycledBrandRowWithoutProductsShowsNoOtherProducts() {
        // A sort with id 99 and no products is added before MainActivity starts, so it becomes the
        // adapter's last brand.
        JsonObject sort = new JsonObject();
        sort.addProperty("sort_id", "99");
        sort.addProperty("sort_name", "新品牌");
        store.table("shop_sorts").add(sort);
        MainActivity main = startMain();
        Fragment nine = host(main, new RecommendFragment9());
        RecyclerView brands = nine.getView().findViewById(R.id.recycler_view_main);
        // Expanding the first brand fills its inner grid with products.
        brands.getChildAt(0).findViewById(R.id.rlayout_header_root).performClick();
        settle();
        RecyclerView.ViewHolder holder = brands.findViewHolderForAdapterPosition(0);
        RecyclerView grid = recycler(holder.itemView.findViewById(R.id.recycler_view_bottom));
        assertTrue(grid.getAdapter().getItemCount() > 0);
        // The holder is bound again for the new brand, which has no products, expanded.
        Recommend9OneAdapter adapter = (Recommend9OneAdapter) brands.getAdapter();
        // Rebinding that same holder to the new last brand, marked expanded, must leave the inner
        // grid with 0 items rather than the products from the first bind.
        int last = adapter.getItemCount() - 1;
        assertEquals("新品牌", adapter.getItem(last).getSort_name());
        adapter.getItem(last).setCheck(true);
        adapter.onBindViewHolder(holder, last);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /**
     * Scans the user's cart lines and returns the first one for the product; no match fails the
     * test with an AssertionError.
     */
    private JsonObject cartLine(String userId, String productId) {
        for (JsonObject line : store.where("carts", "user_id", userId)) {
            if (productId.equals(Store.str(line, "product_id"))) {
                return line;
            }
        }
        throw new AssertionError("no cart line for " + productId);
    }

    /**
     * Reads extras as key/value pairs, then creates, starts and resumes the activity through
     * setup() and settles. Integer values use the int putExtra and anything else is cast to
     * String, so another value type throws ClassCastException and an odd extras count throws
     * ArrayIndexOutOfBoundsException. Example: open(X.class, "order_id", "9005", "order_status",
     * 4) puts one String and one int extra.
     */
    private static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The row view at an adapter position of a list (or of the list inside an EasyRecyclerView). */
    private static View row(View list, int position) {
        RecyclerView rv = recycler(list);
        // Scrolls, then forces a measure and layout at a fixed 480x2000 size, because
        // findViewHolderForAdapterPosition only returns laid-out holders; without this an unbound
        // position yields null and the assertion fails.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static Fragment host(FragmentActivity activity, Fragment fragment) {
        // commitNow() attaches the fragment synchronously over android.R.id.content, so its view
        // exists before settle() runs and the fragment is returned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /** The first row of a list that shows the text. */
    private static View rowWith(View list, String text) {
        RecyclerView rv = recycler(list);
        // Walks adapter positions 0 to getItemCount()-1, laying each out through row(); for
        // RecyclerArrayAdapter this count includes header and footer positions. The first row
        // whose views contain the text wins, and no match fails with an AssertionError.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (findContaining(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The number of items a list shows (without headers and footers). */
    private static int count(View list) {
        // The cast requires the adapter to be a RecyclerArrayAdapter; any other adapter throws
        // ClassCastException.
        return ((RecyclerArrayAdapter<?>) recycler(list).getAdapter()).getCount();
    }
}
