/*
 * Tests sharing: the share button on product and shop pages, keys stored in share_keys and copied
 * to the clipboard, and the key card V2_ShareKeyActivity that MainActivity opens when the
 * clipboard holds a key. copy sets clipboard text through ClipboardManager. Robolectric only
 * records the activities an activity starts, so card() takes the intent MainActivity started and
 * builds the card from it. productShown waits for the product name and then drops the intents
 * started while loading, so a later getNextStartedActivity sees only what the tap started.
 */
package com.cyveren.everydayattention;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.activity.V2_ShareKeyActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.dialog.V2_ShareProductDialog;
import com.cyveren.everydayattention.utils.ClipBoardUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing products and shops, share keys on the clipboard. */
public class ShareJobsTest extends AppTest {

    @Test
    public void shareProductWithKey() {
        // A VIP share creates one share_keys row for user 5 and product 101. The shared text ends
        // with that key, and the key is also placed on the clipboard.
        login(VIP);
        GoodsDetail3Activity detail = productShown("101");
        click(detail, R.id.img_share_label);
        String text = sharedText(detail);
        JsonObject key = store.find("share_keys", "user_id", "5");
        assertEquals("101", Store.str(key, "product_id"));
        String shareKey = Store.str(key, "share_key");
        assertTrue(text.contains("http://web.app-host.example/pages/product.html?product_id=101"));
        assertTrue(text.endsWith(shareKey));
        assertEquals(shareKey, ClipBoardUtil.paste(RuntimeEnvironment.getApplication()));

        // without the share permission: a plain share, no key
        login(BUYER);
        detail = productShown("102");
        click(detail, R.id.img_share_label);
        // A BUYER share ends with the plain product URL and adds no row, so the table still holds
        // exactly one.
        assertTrue(sharedText(detail).endsWith("http://web.app-host.example/pages/product.html?product_id=102"));
        assertEquals(1, store.table("share_keys").size());
    }

    @Test
    public void openProductFromCopiedShareKey() {
        // The key row is added before MainActivity starts, so the key embedded in the copied text
        // matches product 101.
        JsonObject key = new JsonObject();
        key.addProperty("share_key", "K7QPX3MZ2A");
        key.addProperty("user_id", "5");
        key.addProperty("product_id", "101");
        store.table("share_keys").add(key);
        copy("【天天关注】红富士苹果 5斤装 复制口令K7QPX3MZ2A打开天天关注查看");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<V2_ShareKeyActivity> shown = card(app.get());
        V2_ShareKeyActivity card = shown.get();
        idleUntil(() -> "红富士苹果 5斤装".equals(text(card, R.id.tv_product_name)));
        assertEquals("¥ 29.9", text(card, R.id.tv_product_price));
        // The card empties the clipboard, so the same key does not open it a second time.
        assertEquals("", ClipBoardUtil.paste(card));
        // Intents started while loading are dropped, so the next started activity is the one from
        // tv_sure.
        drainStarted(card);
        click(card, R.id.tv_sure);
        Intent open = shadowOf(card).getNextStartedActivity();
        assertEquals(GoodsDetail3Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("goods_id"));
        // contains is used instead of equals, since only the key's presence in the extra is
        // asserted.
        assertTrue(open.getStringExtra("SHARE_KEY").contains("K7QPX3MZ2A"));
        assertTrue(card.isFinishing());

        // the app goes to the background, the user copies text that holds no key and comes back:
        // the card closes itself and the clipboard is emptied
        shown.pause().stop().destroy();
        app.pause().stop();
        // Intents the card started earlier are dropped before the clipboard changes.
        drainStarted(card);
        copy("明天下午三点开会");
        app.restart().resume();
        // card() fails if the restarted MainActivity opens no card; this card then finishes itself
        // because the copied text holds no key.
        V2_ShareKeyActivity none = card(app.get()).get();
        idleUntil(none::isFinishing);
        assertEquals("", ClipBoardUtil.paste(none));
    }

    /** The share-key card MainActivity opened, started. */
    private static ActivityController<V2_ShareKeyActivity> card(MainActivity main) {
        // idle() runs MainActivity's queued work first, so its clipboard check has started the
        // card. setup() drives the card through create to resume, and settle() runs its follow-up
        // work before the controller is returned.
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("no card opened", intent);
        assertEquals(V2_ShareKeyActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<V2_ShareKeyActivity> card = Robolectric.buildActivity(V2_ShareKeyActivity.class, intent).setup();
        settle();
        return card;
    }

    @Test
    public void shareShop() {
        V2_ShopDetailActivity shop = shop("1", false);
        // The test waits for the shop name first, because the shared text starts with that name
        // and a newline.
        idleUntil(() -> "鲜果铺".equals(text(shop, R.id.tv_shop_name)));
        click(shop, R.id.img_share_label);
        String text = sharedText(shop);
        assertTrue(text.startsWith("鲜果铺\n"));
        assertTrue(text.endsWith("http://web.app-host.example/pages/shop.html?shop_id=1"));
    }

    @Test
    public void toldHowToShareProducts() {
        // From the coins page, the share entry returns to MainActivity, which shows a
        // V2_ShareProductDialog carrying text_share_product; that dialog's tv_sure closes it.
        V2_LargerMoney2Activity coins = openFromMine(BUYER, R.id.custom_zero, V2_LargerMoney2Activity.class);
        click(coins, R.id.tv_share);
        MainActivity home = next(coins, MainActivity.class);
        idle();
        Dialog tip = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The loop overwrites tip on each match, so the last showing dialog of that type is
            // kept; if none is found, tip stays null and the instanceof assertion fails.
            if (d instanceof V2_ShareProductDialog && d.isShowing()) tip = d;
        }
        assertTrue(tip instanceof V2_ShareProductDialog);
        assertEquals(home.getString(R.string.text_share_product),
                ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        tip.findViewById(R.id.tv_sure).performClick();
        assertFalse(tip.isShowing());
    }

    /** The product page, its product shown, with what it started on the way dropped. */
    private static GoodsDetail3Activity productShown(String id) {
        GoodsDetail3Activity detail = product(id);
        // A non-empty tv_product_name means the product reply has been bound to the page.
        idleUntil(() -> !text(detail, R.id.tv_product_name).isEmpty());
        drainStarted(detail);
        return detail;
    }

    private static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text goes onto the application's primary clip as plain text, where MainActivity and
        // the card look for a key.
        cm.setPrimaryClip(ClipData.newPlainText("share", text));
    }
}
