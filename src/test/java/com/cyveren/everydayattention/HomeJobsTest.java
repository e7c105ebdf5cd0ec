/*
 * Exercises the home feed, location prompt, banners, zones, deep links, discover links, daily
 * reward and QR scanning. Each test starts MainActivity and follows taps to the Intents they
 * start. Most tests first accept the location dialog through homeWithFix, which waits until the
 * product list and banner are filled. Helpers find dialogs by message or label text among
 * Robolectric's shown dialogs, read product ids from the list adapter in display order, and drive
 * CaptureActivity with a generated camera frame. started() drains the started-activity queue, so
 * later checks only see activities opened after it.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.CouponFindListActivity;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.V2_HuiGouShopListActivity;
import com.cyveren.everydayattention.activity.V2_SearchRootActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.activity.V2_VipRootActivity;
import com.cyveren.everydayattention.fragment.FindFragment;
import com.cyveren.everydayattention.fragment.V2_MainFragment;
import com.cyveren.everydayattention.utils.Preference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and browsing, with the start-up sequence (location, reward popup). */
public class HomeJobsTest extends AppTest {

    @Test
    public void browseHomeFeed() {
        MainActivity main = startMain();
        // After accepting the located district, the home screen shows the title 西湖区, four category
        // tabs, three banner pages and six products in their default order.
        View home = homeWithFix(main);
        assertEquals("西湖区", text(home, R.id.tv_title_name));
        assertEquals(Arrays.asList("首页", "水果生鲜", "零食饮料", "粮油调味"), childTexts((ViewGroup) home.findViewById(R.id.llayout_tab_root)));
        assertEquals(3, ((BGABanner) home.findViewById(R.id.banner_recommend)).getItemCount());
        assertNotNull(find(home, "限时抢购"));
        assertNotNull(find(home, "新品上架"));
        assertEquals(Arrays.asList("101", "102", "103", "105", "106", "112"), productIds(home));

        // Sorting by price keeps all six products but puts 103 first; idleUntil waits for the
        // reloaded list.
        clickView(find(home, "价格"));
        idleUntil(() -> productIds(home).size() == 6);
        assertEquals("103", productIds(home).get(0));

        // The 水果生鲜 tab narrows the list to three products, ordered 103, 102, 101.
        clickView(find(home, "水果生鲜"));
        idleUntil(() -> productIds(home).size() == 3);
        assertEquals(Arrays.asList("103", "102", "101"), productIds(home));

        clickView(find(home, "海南香蕉"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail3Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("goods_id"));
    }

    @Test
    public void changeShoppingLocation() {
        MainActivity main = startMain();
        View home = homeView(main);
        AlertDialog prompt = dialog("检测到您当前所在地区为杭州市西湖区，是否切换？");
        // Declining the switch leaves LOCATION_DISTRICT empty, yet the feed still loads six
        // products.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("", Preference.getString("LOCATION_DISTRICT"));
        assertEquals(6, productIds(home).size());

        // back closes the area picker first
        clickView(home.findViewById(R.id.tv_title_name));
        assertTrue(homeFragment(main).isShowing());
        // Back while the area picker shows closes the picker, with no toast.
        main.onBackPressed();
        assertFalse(homeFragment(main).isShowing());
        assertNull(toast());
        clickView(home.findViewById(R.id.tv_title_name));
        View picker = main.findViewById(R.id.optionspicker);
        ((com.bigkoo.pickerview.lib.WheelView) picker.findViewById(R.id.options3)).setCurrentItem(3);
        // Third-level wheel item 3 plus submit stores 北京市 as the province and shows 海淀区 as the
        // title.
        click(main, R.id.btnSubmit);
        settle();
        assertFalse(homeFragment(main).isShowing());
        assertEquals("北京市", Preference.getString("LOCATION_PROVINCE"));
        assertEquals("海淀区", text(home, R.id.tv_title_name));

        // next start: the fix differs from the stored district again, switching takes it
        main = startMain();
        // The stored district is now 海淀区, which differs from the fix, so the prompt appears again;
        // accepting stores 浙江省 and 杭州市.
        dialog("检测到您当前所在地区为杭州市西湖区，是否切换？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("浙江省", Preference.getString("LOCATION_PROVINCE"));
        assertEquals("杭州市", Preference.getString("LOCATION_CITY"));
        // a start at the stored district asks nothing; without a fix the stored one stays
        ShadowDialog.reset();
        main = startMain();
        assertNull(findDialog("检测到您当前所在地区为杭州市西湖区，是否切换？"));
        assertEquals("西湖区", text(homeView(main), R.id.tv_title_name));
        String fix = System.getProperty("location.fix");
        // An empty location.fix property gives a start with no fix; the old value is put back in
        // finally even if an assertion fails.
        System.setProperty("location.fix", "");
        try {
            main = startMain();
            assertEquals("西湖区", text(homeView(main), R.id.tv_title_name));
            assertEquals(6, productIds(homeView(main)).size());
            // Earlier started Intents are drained so that started() only sees what the shops menu
            // opens; with no fix, the menu passes longitude "0".
            drainStarted(main);
            clickView(homeView(main).findViewById(R.id.rlayout_menu_four));
            assertEquals("0", started(main, V2_HuiGouShopListActivity.class).getStringExtra("longitude"));
        } finally {
            System.setProperty("location.fix", fix);
        }
    }

    @Test
    public void openHomeBanners() {
        MainActivity main = startMain();
        View home = homeWithFix(main);
        BGABanner banner = home.findViewById(R.id.banner_recommend);
        // Banner 0 opens a shop, and banner 1 opens product 101 without a login.
        assertEquals(V2_ShopDetailActivity.class.getName(), clickBanner(main, banner, 0).getComponent().getClassName());
        Intent product = clickBanner(main, banner, 1);
        assertEquals(GoodsDetail3Activity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("goods_id"));
        login(BUYER);
        // Banner 2 opens an H5 page whose h5_url ends with token= followed by the stored
        // login_token, so the login must come before the click.
        Intent page = clickBanner(main, banner, 2);
        assertEquals(H5DetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://web.app-host.example/pages/notice.html?token=" + Preference.getString("login_token"),
                page.getStringExtra("h5_url"));
    }

    @Test
    public void browseZone() {
        MainActivity main = startMain();
        View home = homeWithFix(main);
        clickView(find(home, "会员专区"));
        V2_VipRootActivity zone = next(main, V2_VipRootActivity.class);
        assertEquals("会员专区", text(zone, R.id.tv_title_name));
        assertEquals(Arrays.asList("全部", "滋补养生", "茗茶"), childTexts((ViewGroup) zone.findViewById(R.id.llayout_tab_root)));
        // The zone lists products 109 and 110; the 茗茶 tab narrows it to 110 alone.
        assertEquals(Arrays.asList("109", "110"), productIds(zone.getWindow().getDecorView()));
        clickView(find(zone.getWindow().getDecorView(), "茗茶"));
        idleUntil(() -> productIds(zone.getWindow().getDecorView()).equals(Arrays.asList("110")));

        BGABanner banner = zone.findViewById(R.id.banner_recommend);
        assertEquals(2, banner.getItemCount());
        // Banner page 1 opens ImagePagerActivity.
        Intent image = clickBanner(zone, banner, 1);
        assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());

        click(zone, R.id.tv_search);
        V2_SearchRootActivity search = next(zone, V2_SearchRootActivity.class);
        // The zone's search passes its sys_act_id, here "4".
        assertEquals("4", search.getIntent().getStringExtra("sys_act_id"));

        // the gold-coin zone asks a logged-out user to log in
        clickView(find(home, "好运币"));
        next(main, LoginActivity.class);
    }

    @Test
    public void browseNearbyShops() {
        MainActivity main = startMain();
        View home = homeWithFix(main);
        clickView(home.findViewById(R.id.rlayout_menu_four));
        V2_HuiGouShopListActivity shops = next(main, V2_HuiGouShopListActivity.class);
        assertEquals("店铺", text(shops, R.id.tv_title_name));
        // The shop list receives the fix's longitude as the string "120.15" and lists three shops,
        // with 鲜果铺 first.
        assertEquals("120.15", shops.getIntent().getStringExtra("longitude"));
        View root = shops.getWindow().getDecorView();
        assertEquals(3, adapter(root).getCount());
        assertEquals("鲜果铺", ((com.cyveren.everydayattention.model.HuiGouShopListModel.Data) adapter(root).getItem(0)).getShop_name());
        clickView(find(root, "邻里便利超市"));
        V2_ShopDetailActivity shop = next(shops, V2_ShopDetailActivity.class);
        assertEquals("2", shop.getIntent().getStringExtra("shop_id"));
    }

    @Test
    public void openFromDeepLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("everydayattention://app/open?shopId=2&productId=105"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity main = controller.get();
        // A link with both shopId and productId opens the shop; started() finds it among all the
        // activities started during setup.
        Intent shop = started(main, V2_ShopDetailActivity.class);
        assertEquals("2", shop.getStringExtra("shop_id"));

        // A later link carrying only productId, delivered through newIntent, opens product 105.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("everydayattention://app/open?productId=105")));
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail3Activity.class.getName(), product.getComponent().getClassName());
        assertEquals("105", product.getStringExtra("goods_id"));
    }

    @Test
    public void useDiscoverLinks() {
        MainActivity main = startMain();
        clickTab(main, 3);
        View find = fragment(main, FindFragment.class).getView();
        // tv_three opens an H5 page titled 欢乐抽奖 and tv_five the coupon list; while logged out,
        // tv_larger_money asks for a login.
        clickView(find.findViewById(R.id.tv_three));
        H5DetailActivity page = next(main, H5DetailActivity.class);
        assertEquals("欢乐抽奖", text(page, R.id.tv_title_name));
        clickView(find.findViewById(R.id.tv_five));
        next(main, CouponFindListActivity.class);
        clickView(find.findViewById(R.id.tv_larger_money));
        next(main, LoginActivity.class);
    }

    @Test
    public void readAboutUs() {
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.custom_four);
        H5DetailActivity page = next(main, H5DetailActivity.class);
        assertEquals("关于我们", text(page, R.id.tv_title_name));
        // The about page loads from the test server's url followed by attention/about.html.
        assertEquals(AppTestRunner.SERVER.url() + "attention/about.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void dailyRewardPopup() {
        MainActivity main = startMain();
        // Golds are read before login so that the +10 reward can be compared against them.
        double golds = Store.num(store.find("users", "user_id", "1"), "golds");
        login(BUYER);
        idleUntil(() -> rewardDialog() != null);
        assertEquals("好运币10枚\n天天见", ((TextView) rewardDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(golds + 10, Store.num(store.find("users", "user_id", "1"), "golds"), 0.001);
        // The last golds_records row holds the reward entry.
        assertEquals("每日登录奖励", Store.str(store.table("golds_records").get(store.table("golds_records").size() - 1), "content"));
        // once a day: the next start shows none
        rewardDialog().dismiss();
        // Reset so that rewardDialog() only sees dialogs shown by the next start.
        ShadowDialog.reset();
        View home = homeView(startMain());
        assertNull(rewardDialog());
        assertEquals(golds + 10, Store.num(store.find("users", "user_id", "1"), "golds"), 0.001);
        // the home message icon counts the unread pushes
        idleUntil(() -> home.findViewById(R.id.msg_push_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(home, R.id.msg_push_count));
    }

    @Test
    public void scanQrCodeOpensShop() throws Exception {
        MainActivity main = startMain();
        View home = homeWithFix(main);
        // Drains the start-up Intents so that the lookup in scan() only sees what the scan entry
        // starts.
        drainStarted(main);
        // search_type 1 opens shop 1 with show_pay_dialog set.
        Intent shop = scan(main, home.findViewById(R.id.img_scan_code), "{\"search_type\":\"1\",\"search_id\":\"1\"}");
        assertEquals(V2_ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shop_id"));
        assertTrue(shop.getBooleanExtra("show_pay_dialog", false));

        // the 发现 tab scans too; another kind of code opens nothing
        clickTab(main, 3);
        View find = fragment(main, FindFragment.class).getView();
        // search_type 2 opens nothing, so scan() returns null.
        assertNull(scan(main, find.findViewById(R.id.tv_one), "{\"search_type\":\"2\",\"search_id\":\"1\"}"));
    }

    // ---- helpers ----
    /**
     * Taps the scan entry, lets the camera of CaptureActivity see a QR code holding `text`, and hands
     * its result back to MainActivity. Returns the activity then started (null: none).
     */
    private static Intent scan(MainActivity main, View entry, String text) throws Exception {
        clickView(entry);
        // This Intent is kept and later passed to receiveResult, so MainActivity gets the result
        // for the request it made.
        Intent open = started(main, CaptureActivity.class);
        ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class, open).setup();
        SurfaceView preview = camera.get().findViewById(R.id.surface_view);
        // surfaceCreated is called by hand on the preview's holder before any frame is fed; the
        // preview size then comes from the camera's parameters.
        camera.get().surfaceCreated(preview.getHolder());
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        // The QR matrix is a square sized to the preview height. The frame is a YUV 4:2:0 buffer
        // of width*height*3/2 bytes whose first width*height bytes are luminance. Only that plane
        // is filled: dark modules get 0 and everything else 255. For example, a 640x480 preview
        // gives a 460800-byte frame with the code in its left 480 columns.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // x is checked against the matrix width first, so code.get is never asked for a
                // column outside it; y stays below size.height, within the matrix.
                frame[y * size.width + x] = x < code.getWidth() && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        camera.get().onPreviewFrame(frame, null);
        // Decoding ends with the camera activity finishing; its result Intent is then handed to
        // MainActivity.
        idleUntil(() -> camera.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
        // Takes the first Intent MainActivity starts in response, then drains the rest.
        Intent next = shadowOf(main).getNextStartedActivity();
        drainStarted(main);
        return next;
    }

    /** The last activity `from` started of this type, after which the list is empty. */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        // Drains the whole started-activity queue, keeping the first Intent whose component names
        // the type and skipping Intents with no component; it fails if none matched.
        Intent found = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (found == null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertTrue("no " + type + " started", found != null);
        return found;
    }

    private static Intent scanned(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        return data;
    }

    private static V2_MainFragment homeFragment(MainActivity main) {
        return fragment(main, V2_MainFragment.class);
    }

    private static View homeView(MainActivity main) {
        return homeFragment(main).getView();
    }

    /** The home screen after the user takes the located district ("切换地址"). */
    private static View homeWithFix(MainActivity main) {
        // Accepts the location prompt, then idles until the product list and the banner both have
        // items.
        dialog("检测到您当前所在地区为杭州市西湖区，是否切换？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View home = homeView(main);
        idleUntil(() -> productIds(home).size() > 0 && ((BGABanner) home.findViewById(R.id.banner_recommend)).getItemCount() > 0);
        settle();
        return home;
    }

    private static AlertDialog findDialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing AlertDialogs whose message equals the text count; returns null when
            // none does.
            if (d.isShowing() && d instanceof AlertDialog && message.equals(message(d))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static AlertDialog dialog(String message) {
        AlertDialog d = findDialog(message);
        assertNotNull("no dialog " + message, d);
        return d;
    }

    private static Dialog rewardDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View label = d.findViewById(R.id.tv_label);
            // The reward dialog is recognised by the text of its tv_label; a dialog without such a
            // TextView is skipped.
            if (d.isShowing() && label instanceof TextView && "好运天天有\n金币带好运".equals(((TextView) label).getText().toString())) {
                return d;
            }
        }
        return null;
    }

    private static Intent clickBanner(Activity activity, BGABanner banner, int position) {
        // Moves the banner to the position and idles before clicking its item view; a click that
        // starts nothing fails the test.
        banner.setCurrentItem(position);
        idle();
        clickView(banner.getItemView(position));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("banner " + position + " opened nothing", intent);
        return intent;
    }

    private static RecyclerArrayAdapter<?> adapter(View root) {
        EasyRecyclerView list = root.findViewById(R.id.recycler_view_main);
        return (RecyclerArrayAdapter<?>) recycler(list).getAdapter();
    }

    private static List<String> productIds(View root) {
        List<String> out = new ArrayList<>();
        // Ids come from getAllData() in adapter order, each item cast to V2_MainProductModel.Data.
        for (Object item : adapter(root).getAllData()) {
            out.add(((com.cyveren.everydayattention.model.V2_MainProductModel.Data) item).getId());
        }
        return out;
    }
}
