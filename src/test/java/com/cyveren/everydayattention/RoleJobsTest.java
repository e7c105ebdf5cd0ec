package com.cyveren.everydayattention;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.cyveren.everydayattention.activity.ApplyServiceActivity;
import com.cyveren.everydayattention.activity.ApplyShopActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs O1–O6: merchant, service point and rider. */
public class RoleJobsTest extends AppTest {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Test
    public void o1_applyForShop() throws Exception {
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.rlayout_to_shop);
        ApplyShopActivity apply = next(main, ApplyShopActivity.class);
        assertEquals("申请成为商家", text(apply, R.id.tv_title_name));
        type(apply, R.id.et_input_name, "王小明");
        type(apply, R.id.et_input_phone, "13900000009");
        type(apply, R.id.et_input_shopname, "小明果园");
        click(apply, R.id.llayout_address_root);
        click(apply, R.id.btnSubmit);
        assertEquals("北京市北京市东城区", text(apply, R.id.tv_input_address));
        type(apply, R.id.et_input_address_detail, "东直门大街1号");
        type(apply, R.id.et_input_sale_introduce, "水果零售");
        commit(apply);
        assertEquals("请上传身份证正面照片", toast());
        pickPicture(apply, R.id.img_idcard_front, image("front.png", PNG));
        pickPicture(apply, R.id.img_idcard_back, image("back.png", PNG));
        commit(apply);
        assertEquals("申请成功，请等待审核", awaitToast());
        assertTrue(apply.isFinishing());
        JsonObject a = store.find("shop_applications", "user_id", "1");
        assertEquals("小明果园", Store.str(a, "shop_name"));
        assertEquals("北京市北京市东城区", Store.str(a, "area"));
        assertTrue(Store.str(a, "idcard_positive").startsWith("http://images.example/"));
        assertEquals("3", Store.str(store.find("users", "user_id", "1"), "user_type"));
        assertEquals(1, store.table("uploads").size());
    }

    private static void commit(Activity a) {
        org.robolectric.shadows.ShadowToast.reset();
        shadowOf(a).clickMenuItem(R.id.action_commit);
        idle();
    }

    /** A small real image file in the app's cache. */
    private static File image(String name, String base64) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
        return f;
    }

    /** Taps an ID-card slot, then answers the picker as PictureSelector does and waits for the upload. */
    private void pickPicture(Activity a, int slot, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        int uploads = store.table("uploads").size();
        click(a, slot);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(104, picker.requestCode);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        Intent data = new Intent().putParcelableArrayListExtra("extra_result_media", list);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, data);
        idleUntil(() -> store.table("uploads").size() > uploads || toast() != null);
        settle();
    }
}
