/*
 * Robolectric tests drive the buyer's address screens the way a user taps through them, then check
 * both the visible list rows and the backend store's address rows. openList and pickArea open
 * screens and turn the area wheel; rows, icon and clickRow read and tap list rows. The address
 * list stays open while a child editor saves, so each test waits with idleUntil until the list has
 * reloaded. openList logs the buyer in first, while pickAddressForOrder and pickServicePoint log
 * in themselves before building their screen from an intent.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.bigkoo.pickerview.lib.WheelView;
import com.cyveren.everydayattention.activity.AddressAddActivity;
import com.cyveren.everydayattention.activity.AddressListActivity;
import com.cyveren.everydayattention.activity.PersonalCenterActivity;
import com.cyveren.everydayattention.activity.ServiceAddressListActivity;
import com.cyveren.everydayattention.model.AddressListModel;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses and the pickup service point. Seed: the buyer's addresses 1 (南山区, default) and 2 (福田区). */
public class AddressJobsTest extends AppTest {

    /**
     * The exact strings rows() produces for seeded addresses 1 and 2, in list order with the
     * default first.
     */
    private static final String HOME = "王小明    13800000001 广东省深圳市南山区科技园路1号A栋101";
    private static final String OFFICE = "王小明    13800000001 广东省深圳市福田区深南大道100号";

    @Test
    public void seeAddresses() {
        AddressListActivity list = openList();
        assertEquals(Arrays.asList(HOME, OFFICE), rows(list, false));
        // In normal mode the default row's check icon is icon_xuanze and every other row shows
        // icon_weixuanze.
        assertEquals(R.drawable.icon_xuanze, icon(list, 0));
        assertEquals(R.drawable.icon_weixuanze, icon(list, 1));
    }

    @Test
    public void addAddress() {
        AddressListActivity list = openList();
        click(list, R.id.btn_add_address);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        assertEquals("新增收货地址", text(add, R.id.tv_title_name));
        type(add, R.id.et_username, "李四");
        type(add, R.id.et_phone_number, "13900000009");
        // Only the province wheel is turned, so the city and district wheels stay on their first
        // rows, which gives the expected 广州市天河区.
        pickArea(add, 2); // 广东省, its first city and district
        assertEquals("广东省广州市天河区", text(add, R.id.tv_address_area));
        type(add, R.id.et_address_detail, "天河路88号");
        click(add, R.id.btn_save);
        // Saving goes through the backend, so the toast is awaited rather than read at once; click
        // has already cleared older toasts.
        assertEquals("保存成功", awaitToast());
        assertTrue(add.isFinishing());
        // The list reloads only after the save reply arrives, so the test idles until the third
        // row appears.
        idleUntil(() -> rows(list, false).size() == 3);
        // After reloading, the default stays at index 0 and the new non-default address shows at
        // index 1.
        assertEquals("李四    13900000009 广东省广州市天河区天河路88号", rows(list, false).get(1));
        JsonObject a = store.find("addresses", "user_mobile", "13900000009");
        // The new row belongs to the logged-in buyer, whose user_id is "1", and the switch was
        // left off, so is_default is "0".
        assertEquals("1", Store.str(a, "user_id"));
        assertEquals("0", Store.str(a, "is_default"));
    }

    @Test
    public void editAddress() {
        AddressListActivity list = openList();
        // Without a source_type extra, a row click opens the editor; row 1 is address 2.
        clickRow(list, 1);
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.tv_title_name));
        assertEquals("王小明", text(edit, R.id.et_username));
        assertEquals("广东省深圳市福田区", text(edit, R.id.tv_address_area));
        // Address 2 is not the default, so the switch starts off; toggling it makes the edited
        // address the new default.
        assertFalse(((SwitchButton) edit.findViewById(R.id.sb_address_default)).isChecked());
        type(edit, R.id.et_address_detail, "深南大道200号");
        ((SwitchButton) edit.findViewById(R.id.sb_address_default)).toggle(false);
        click(edit, R.id.btn_save);
        assertEquals("保存成功", awaitToast());
        // The count alone is already 2 before the reload, so the wait also needs the edited text
        // in row 0, where the new default moves.
        idleUntil(() -> rows(list, false).size() == 2 && rows(list, false).get(0).endsWith("深南大道200号"));
        assertEquals(HOME, rows(list, false).get(1));
        // The default flag moved from address 1 to address 2, so exactly one row still carries it.
        assertEquals("1", Store.str(store.find("addresses", "id", "2"), "is_default"));
        assertEquals("0", Store.str(store.find("addresses", "id", "1"), "is_default"));
    }

    @Test
    public void deleteAddresses() {
        // The inserted address shows at index 1, as in addAddress, so row 2 is address 2, which
        // the null lookup below confirms.
        store.table("addresses").add(address("1", "广东省深圳市宝安区", "宝安大道1号"));
        AddressListActivity list = openList();
        assertEquals(3, rows(list, false).size());
        rowViews(list).get(2).performLongClick();
        idle();
        awaitAlert("是否删除当前地址").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", awaitToast());
        idleUntil(() -> rows(list, false).size() == 2);
        assertNull(store.find("addresses", "id", "2"));

        // The edit menu item turns the list into select mode, where btn_add_address becomes the
        // delete button.
        shadowOf(list).clickMenuItem(R.id.action_edit);
        assertEquals("删除", text(list, R.id.btn_add_address));
        ShadowToast.reset();
        click(list, R.id.btn_add_address);
        // The empty-selection warning shows without a backend call, so toast() can read it at
        // once.
        assertEquals("未选中任何地址", toast());
        // In select mode a row click toggles that row's selection, and the icon shows icon_xuanze
        // for a selected row.
        rowViews(list).get(0).performClick();
        rowViews(list).get(1).performClick();
        idle();
        assertEquals(R.drawable.icon_xuanze, icon(list, 1));
        click(list, R.id.btn_add_address);
        awaitAlert("是否删除已选地址").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm button press does not clear toasts, so they are reset here and awaitToast
        // waits for the reply to this deletion.
        ShadowToast.reset();
        assertEquals("删除成功", awaitToast());
        idleUntil(() -> rows(list, false).isEmpty());
        assertEquals(0, store.where("addresses", "user_id", "1").size());
        // The only row left belongs to another user, so the bulk delete touched only the buyer's
        // rows.
        assertEquals(1, store.table("addresses").size());
    }

    @Test
    public void pickAddressForOrder() {
        // The list is built straight from an intent, not reached through 个人中心, so the buyer logs
        // in here.
        login(BUYER);
        // as FillInOrderActivity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class);
        // With source_type 1 a row click ends the screen with the picked address instead of
        // opening the editor.
        intent.putExtra("source_type", 1);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        idleUntil(() -> rows(list, false).size() == 2);
        clickRow(list, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the clicked row's model as a Serializable; row 1 is address 2, shown
        // as 深南大道100号.
        AddressListModel.Data picked = (AddressListModel.Data) shadowOf(list).getResultIntent().getSerializableExtra("address_select_item");
        assertEquals("2", picked.getId());
        assertEquals("深南大道100号", picked.getUser_addr());
    }

    @Test
    public void pickServicePoint() {
        JsonObject dot = new JsonObject();
        dot.addProperty("dot_id", "2");
        dot.addProperty("dot_name", "西湖文化广场服务点");
        dot.addProperty("latitude", 30.28);
        dot.addProperty("longitude", 120.16);
        store.table("dots").add(dot);
        login(BUYER);
        // The screen asks for permissions as it starts, and the rows load only after they are
        // granted.
        ServiceAddressListActivity pick = openDots();
        // the user refuses the permissions first, then lets the screen ask again and grants them
        answerPermissions(pick, PackageManager.PERMISSION_DENIED);
        // The denial path: the refusal alert's positive button leads to the location-failure
        // alert, whose negative button makes the screen ask again.
        awaitAlert("您拒绝了权限申请，无法正常使用").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        awaitAlert("位置信息获取失败，请检查定位权限是否打开").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        answerPermissions(pick, PackageManager.PERMISSION_GRANTED);
        idleUntil(() -> rows(pick, false).size() == 2);
        assertEquals("选择网点", text(pick, R.id.tv_title_name));
        assertEquals(Arrays.asList("西湖文化广场服务点", "阳光社区服务点"), rows(pick, false));
        // Confirming with no point selected is refused with a toast and no result.
        shadowOf(pick).clickMenuItem(R.id.action_sure);
        assertEquals("请选择服务网点", toast());
        // Typing into the search field filters the rows without a button press; only 阳光社区服务点
        // matches.
        type(pick, R.id.et_search, "阳光");
        idleUntil(() -> rows(pick, false).size() == 1);
        clickRow(pick, 0);
        shadowOf(pick).clickMenuItem(R.id.action_sure);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The seeded point 阳光社区服务点 has dot_id "1", and the result hands back both its id and its
        // name.
        assertEquals("1", shadowOf(pick).getResultIntent().getStringExtra("dot_id"));
        assertEquals("阳光社区服务点", shadowOf(pick).getResultIntent().getStringExtra("dot_name"));
    }

    /** Each field is checked in turn (blank counts as empty) and nothing is saved until all are filled. */
    @Test
    public void emptyAddressField() {
        AddressListActivity list = openList();
        click(list, R.id.btn_add_address);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        // Each message matches the first unmet check; the phone takes two steps, a 7-digit number
        // failing the format check before a valid one is typed.
        String[] expected = {"请输入收货人姓名", "请输入收货人手机号码", "手机号码格式错误", "请选择收货地址", "请输入详细地址"};
        Runnable[] fill = {
                () -> type(add, R.id.et_username, "李四"),
                () -> type(add, R.id.et_phone_number, "1390000"),
                () -> type(add, R.id.et_phone_number, "13900000009"),
                () -> pickArea(add, 0),
                () -> type(add, R.id.et_address_detail, "   ")};
        // Blank spaces count as empty, so the name check fails first even though the field has
        // text.
        type(add, R.id.et_username, "  ");
        for (int i = 0; i < expected.length; i++) {
            click(add, R.id.btn_save);
            assertEquals(expected[i], toast());
            fill[i].run();
        }
        // The detail field holds only spaces, so saving is still refused with the same message.
        click(add, R.id.btn_save);
        assertEquals("请输入详细地址", toast());
        // settle lets any request the refused saves might have started finish before checking that
        // nothing was stored.
        settle();
        assertFalse(add.isFinishing());
        assertEquals(2, store.where("addresses", "user_id", "1").size());
    }

    /** Exactly one default address: a new default takes the flag, deleting the default hands it on. */
    @Test
    public void exactlyOneDefault() {
        AddressListActivity list = openList();
        click(list, R.id.btn_add_address);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        type(add, R.id.et_username, "李四");
        type(add, R.id.et_phone_number, "13900000009");
        // Province row 1 yields 上海市上海市黄浦区, with the other wheels on their first rows.
        pickArea(add, 1);
        type(add, R.id.et_address_detail, "世纪大道1号");
        ((SwitchButton) add.findViewById(R.id.sb_address_default)).toggle(false);
        click(add, R.id.btn_save);
        assertEquals("保存成功", awaitToast());
        idleUntil(() -> rows(list, false).size() == 3);
        // The new default takes row 0 and the old default loses its icon.
        assertEquals("李四    13900000009 上海市上海市黄浦区世纪大道1号", rows(list, false).get(0));
        assertEquals(Arrays.asList(R.drawable.icon_xuanze, R.drawable.icon_weixuanze, R.drawable.icon_weixuanze),
                Arrays.asList(icon(list, 0), icon(list, 1), icon(list, 2)));
        assertEquals(1, defaults());

        // Deleting the default must hand the flag on, so the count stays 1 and the new row 0 shows
        // icon_xuanze.
        rowViews(list).get(0).performLongClick();
        idle();
        awaitAlert("是否删除当前地址").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowToast.reset();
        assertEquals("删除成功", awaitToast());
        idleUntil(() -> rows(list, false).size() == 2);
        assertEquals(1, defaults());
        assertEquals(R.drawable.icon_xuanze, icon(list, 0));
    }

    // ---- helpers ----

    private static AddressListActivity openList() {
        // Each call logs the buyer in again and opens the list from 个人中心, as a user reaches it.
        PersonalCenterActivity center = personalCenter();
        click(center, R.id.tv_receive_address);
        return next(center, AddressListActivity.class);
    }

    private static ServiceAddressListActivity openDots() {
        // as FillInOrderActivity opens it for shop 1, no service point chosen yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceAddressListActivity.class);
        intent.putExtra("shop_id", "1");
        // An empty dot_id means no service point is chosen yet, so nothing starts selected.
        intent.putExtra("dot_id", "");
        ServiceAddressListActivity a = Robolectric.buildActivity(ServiceAddressListActivity.class, intent).setup().get();
        // A single idle leaves the permission request pending for answerPermissions; the rows load
        // only after it is answered.
        idle();
        return a;
    }

    /** Opens the area picker, turns the province wheel to the given row and confirms. */
    private static void pickArea(AddressAddActivity add, int province) {
        click(add, R.id.tv_address_area);
        ((WheelView) add.findViewById(R.id.options1)).setCurrentItem(province);
        click(add, R.id.btnSubmit);
    }

    /**
     * Counts the buyer's rows whose is_default is "1"; the exactly-one-default rule expects 1.
     */
    private int defaults() {
        int n = 0;
        for (JsonObject a : store.where("addresses", "user_id", "1")) {
            n += "1".equals(Store.str(a, "is_default")) ? 1 : 0;
        }
        return n;
    }

    private JsonObject address(String userId, String area, String addr) {
        JsonObject a = new JsonObject();
        // store.newId supplies an id that no seeded address uses.
        a.addProperty("id", store.newId("addresses"));
        a.addProperty("user_id", userId);
        a.addProperty("user_name", "王小明");
        a.addProperty("user_mobile", "13800000001");
        a.addProperty("user_area", area);
        a.addProperty("user_addr", addr);
        // A non-default row, so the seeded default stays the only one.
        a.addProperty("is_default", "0");
        return a;
    }

    /** The drawable shown by a row's check icon. */
    private static int icon(Activity list, int row) {
        ImageView img = (ImageView) rowViews(list).get(row).findViewById(R.id.img_check_status);
        // getCreatedFromResId returns the resource id the drawable was loaded from, so it can be
        // compared with the R.drawable constants.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }
}
