/*
 * Drives the account flows through real screens under Robolectric: password, SMS code and WeChat
 * login, binding a phone to WeChat, resetting and changing the login and pay passwords, editing
 * the profile, binding a bank card, being kicked by another device, opening the agreements and
 * logging out. Each test acts through views, then checks toasts, Preference values and rows in the
 * backend Store held in store. installWeChat, weChatAnswers and deliverToApp play the part of the
 * WeChat app: they register its package, read the SendAuth request the app started, and start
 * WXEntryActivity with an answer. Helpers such as startMain, login, next, click and BUYER are
 * inherited from AppTest.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.cyveren.everydayattention.activity.BindBankCardActivity;
import com.cyveren.everydayattention.activity.BindWeChatActivity;
import com.cyveren.everydayattention.activity.ForgetLoginPasswordActivity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.PersonalCenterActivity;
import com.cyveren.everydayattention.activity.PersonalInformationActivity;
import com.cyveren.everydayattention.activity.RemoteLoginActivity;
import com.cyveren.everydayattention.activity.SettingActivity;
import com.cyveren.everydayattention.activity.UpdateLoginPasswordActivity;
import com.cyveren.everydayattention.activity.UpdatePayPassword2Activity;
import com.cyveren.everydayattention.fragment.LoginAccountFragment;
import com.cyveren.everydayattention.fragment.LoginCodeFragment;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import backend.Store;
import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account. */
public class AccountJobsTest extends AppTest {

    /**
     * The login password hash that accounts keep when a flow must not touch it; tests compare the
     * users row against it.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    /**
     * Starts from tab 4 (我的), where tapping the personal-centre row while logged out opens
     * LoginActivity.
     */
    @Test
    public void logInWithPassword() {
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.rlayout_personal_center);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_username, BUYER);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        assertEquals("登录成功", awaitToast());
        // Preference is read only after the login screen closes, so the stored state reflects the
        // handled server reply.
        idleUntil(() -> login.isFinishing());
        assertTrue(Preference.getBoolean("CHECK_LOGED", false));
        assertEquals("1", Preference.getString("USER_ID"));
        settle();
        // The JPush alias must equal the stored user id "1"; it is checked after settle().
        assertEquals("1", JPushInterface.getAlias());
    }

    @Test
    public void loginChecks() {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", toast());
        type(login, R.id.et_username, "1380000");
        click(login, R.id.btn_login);
        assertEquals("手机号码格式错误", toast());
        type(login, R.id.et_username, BUYER);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // The server's refusal text is not fixed here. The test only waits until the toast differs
        // from the last local message, then checks that nothing was stored as logged in.
        idleUntil(() -> !"请输入密码".equals(toast()));
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
    }

    @Test
    public void logInWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account tab's link "验证码登录" turns to the code tab.
        clickIn(accountPage(login), R.id.tv_login_code);
        // Pager index 1 is the code tab, and the screen title follows the selected tab.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("验证码登录", text(login, R.id.tv_title_name));
        View page = codePage(login);
        typeIn(page, R.id.et_phone, "13900000009");
        clickIn(page, R.id.tv_get_code);
        assertEquals("发送成功", awaitToast());
        // The code comes from the server's sms_codes table, so the test types exactly what was
        // sent.
        typeIn(page, R.id.et_code, lastSmsCode());
        clickIn(page, R.id.btn_login);
        idleUntil(() -> login.isFinishing());
        assertEquals("登录成功", toast());
        // A number with no account gets one on code login, and the new row's user_id is the one
        // stored locally.
        JsonObject user = store.find("users", "mobile", "13900000009");
        assertNotNull("a new account for the new number", user);
        assertEquals(Store.str(user, "user_id"), Preference.getString("USER_ID"));
        assertEquals("13900000009", Preference.getString("LOGIN_NAME"));
        assertTrue(Preference.getBoolean("CHECK_LOGED", false));
    }

    @Test
    public void codeLoginChecks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = codePage(login);
        // The get-code and login buttons share the empty-number check; "138000" has 6 digits and
        // fails the format check.
        clickIn(page, R.id.tv_get_code);
        assertEquals("请输入手机号码", toast());
        typeIn(page, R.id.et_phone, "138000");
        clickIn(page, R.id.btn_login);
        assertEquals("手机号码格式错误", toast());
        typeIn(page, R.id.et_phone, BUYER);
        clickIn(page, R.id.btn_login);
        assertEquals("请输入验证码", toast());
        // A code nobody sent is refused by the server, whose message is shown.
        typeIn(page, R.id.et_code, "000000");
        clickIn(page, R.id.btn_login);
        assertEquals("验证码错误或已过期", awaitNewToast("请输入验证码"));
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
    }

    @Test
    public void logInWithWeChatBound() throws Exception {
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickIn(accountPage(login), R.id.img_login_wechat);
        // The code "wx-code-bound" belongs to an existing account, user 22, so login completes
        // with no bind prompt.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-bound");
        idleUntil(() -> login.isFinishing());
        assertEquals("登录成功", toast());
        assertEquals("22", Preference.getString("USER_ID"));
        assertEquals("13800000022", Preference.getString("LOGIN_NAME"));
        assertTrue(Preference.getBoolean("CHECK_LOGED", false));
    }

    @Test
    public void weChatLoginBranches() throws Exception {
        // Without WeChat on the phone.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickIn(accountPage(login), R.id.img_login_wechat);
        // Without the WeChat package, the app only shows a toast and starts nothing.
        assertEquals("请先安装微信", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The user cancels in WeChat, or WeChat refuses.
        installWeChat();
        // The code tab's WeChat button is used here, so both tabs are shown to send the request.
        clickIn(codePage(login), R.id.img_login_wechat);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // Each error code has its own toast: ERR_USER_CANCEL gives 取消登录 and ERR_AUTH_DENIED gives
        // 发送被拒绝.
        assertEquals("取消登录", toast());
        clickIn(accountPage(login), R.id.img_login_wechat);
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("发送被拒绝", toast());
        // An answer to some other request (its state differs) is ignored.
        clickIn(accountPage(login), R.id.img_login_wechat);
        // The request is read here instead of through weChatAnswers, so the answer can carry a
        // state that does not match.
        SendAuth.Req req = new SendAuth.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());
        // Cleared so that a toast left over from an earlier branch cannot be mistaken for a reply
        // to this answer.
        ShadowToast.reset();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-bound";
        // Appending "x" makes the state differ from the one sent, so the app must drop the answer:
        // no toast, the screen stays open and nobody is logged in.
        resp.state = req.state + "x";
        deliverToApp(resp);
        settle();
        assertNull(toast());
        assertFalse(login.isFinishing());
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
    }

    @Test
    public void bindPhoneToNewWeChat() throws Exception {
        BindWeChatActivity bind = bindPageForNewWeChat();
        // A number that already has a WeChat is refused before any code is sent.
        type(bind, R.id.et_phone, "13800000022");
        click(bind, R.id.tv_get_code);
        assertEquals("该手机号已绑定过微信，请更换手机号码后重试", awaitToast());
        // BUYER's existing account receives the new WeChat's openid, and a successful bind opens
        // MainActivity.
        bindTo(bind, BUYER);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("oWx0000000000000000000000101", Store.str(store.find("users", "mobile", BUYER), "openid"));
        // An existing account keeps its own nickname.
        assertEquals("小王", Store.str(store.find("users", "mobile", BUYER), "nick_name"));
        // The account now signs in with that WeChat directly.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickIn(accountPage(again), R.id.img_login_wechat);
        // The same code that first found no account now logs in as user 1.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-new");
        idleUntil(() -> again.isFinishing());
        assertEquals("1", Preference.getString("USER_ID"));
    }

    /** A new phone bound to a new WeChat makes an account that carries the WeChat nickname. */
    @Test
    public void newAccountTakesWeChatProfile() throws Exception {
        bindTo(bindPageForNewWeChat(), "13900000099");
        JsonObject u = store.find("users", "mobile", "13900000099");
        // The nickname comes from the new WeChat's profile, not from anything typed on the bind
        // page.
        assertEquals("微信新朋友", Store.str(u, "nick_name"));
    }

    /** WeChat login with a WeChat no account has: the prompt's 去绑定 opens the bind page. */
    private BindWeChatActivity bindPageForNewWeChat() throws Exception {
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickIn(accountPage(login), R.id.img_login_wechat);
        // An ERR_OK answer whose code matches no account leaves the login screen open with an
        // AlertDialog, so the test waits for that dialog.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-new");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm("该微信还没有绑定手机号码，是否去绑定？");
        return next(login, BindWeChatActivity.class);
    }

    /** Sends a code to the number, types it and binds: "绑定成功", logged in. */
    private void bindTo(BindWeChatActivity bind, String mobile) {
        // This is the same SMS round trip as code login: after 发送成功, the code is read back from
        // sms_codes.
        type(bind, R.id.et_phone, mobile);
        click(bind, R.id.tv_get_code);
        assertEquals("发送成功", awaitToast());
        type(bind, R.id.et_code, lastSmsCode());
        click(bind, R.id.btn_bind);
        idleUntil(() -> bind.isFinishing());
        assertEquals("绑定成功", toast());
        assertTrue(Preference.getBoolean("CHECK_LOGED", false));
    }

    @Test
    public void resetForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickIn(accountPage(login), R.id.tv_forget_psw);
        ForgetLoginPasswordActivity forget = next(login, ForgetLoginPasswordActivity.class);
        type(forget, R.id.et_phone, BUYER);
        click(forget, R.id.tv_get_code);
        // Only after the code has been sent is the last sms_codes row the one for this reset.
        assertEquals("发送成功", awaitToast());
        String code = lastSmsCode();
        type(forget, R.id.et_code, code);
        type(forget, R.id.et_password, "abc999");
        type(forget, R.id.et_password_again, "abc999");
        click(forget, R.id.btn_save);
        idleUntil(() -> forget.isFinishing());
        assertEquals("保存成功", toast());
        // The server stores the MD5 of the new password, compared here with Store.md5.
        assertEquals(Store.md5("abc999"), Store.str(store.find("users", "mobile", BUYER), "password"));
        // The new password logs in.
        type(login, R.id.et_username, BUYER);
        type(login, R.id.et_password, "abc999");
        click(login, R.id.btn_login);
        idleUntil(() -> login.isFinishing());
        assertEquals("1", Preference.getString("USER_ID"));
        // The code and both passwords travel in the request body, not in a URL.
        for (String request : store.requests()) {
            // Any recorded request that contains the code or a password-style query key fails the
            // test, with that request as the message.
            assertFalse(request, request.contains("code=" + code) || request.contains("pass=") || request.contains("pwd="));
        }
    }

    @Test
    public void passwordFormChecks() {
        // Each field is filled only after its own message has appeared; "1380000000" has 10 digits
        // and fails the format check.
        ForgetLoginPasswordActivity forget = Robolectric.buildActivity(ForgetLoginPasswordActivity.class).setup().get();
        click(forget, R.id.tv_get_code);
        assertEquals("请输入手机号码", toast());
        type(forget, R.id.et_phone, "1380000000");
        click(forget, R.id.tv_get_code);
        assertEquals("手机号码格式错误", toast());
        type(forget, R.id.et_phone, BUYER);
        click(forget, R.id.btn_save);
        assertEquals("请输入验证码", toast());
        type(forget, R.id.et_code, "123456");
        click(forget, R.id.btn_save);
        assertEquals("请输入密码", toast());
        type(forget, R.id.et_password, "abc999");
        click(forget, R.id.btn_save);
        assertEquals("请再次输入密码", toast());
        type(forget, R.id.et_password_again, "abc998");
        click(forget, R.id.btn_save);
        assertEquals("两次密码输入不一致", toast());
        // An unregistered number can't reset anything.
        type(forget, R.id.et_phone, "13911112222");
        type(forget, R.id.et_password_again, "abc999");
        click(forget, R.id.btn_save);
        assertEquals("该手机号未注册", awaitNewToast("两次密码输入不一致"));
        // The failed attempts leave BUYER's login password at MD5_123456.
        assertEquals(MD5_123456, Store.str(store.find("users", "mobile", BUYER), "password"));
    }

    @Test
    public void changeLoginPassword() {
        PersonalCenterActivity center = personalCenter();
        click(center, R.id.tv_login_password);
        UpdateLoginPasswordActivity update = next(center, UpdateLoginPasswordActivity.class);
        // No number is typed; the page shows the logged-in number and sends the code there.
        assertEquals("当前登录手机号：" + BUYER, text(update, R.id.tv_login_phone));
        click(update, R.id.tv_get_code);
        assertEquals("发送成功", awaitToast());
        type(update, R.id.et_code, lastSmsCode());
        type(update, R.id.et_password, "new123");
        // new124 against new123 fails locally, so the toast is read without waiting.
        type(update, R.id.et_password_again, "new124");
        click(update, R.id.btn_save);
        assertEquals("两次密码输入不一致", toast());
        type(update, R.id.et_password_again, "new123");
        click(update, R.id.btn_save);
        idleUntil(() -> update.isFinishing());
        assertEquals("保存成功", toast());
        // The row is looked up by user_id "1", which is the logged-in BUYER.
        assertEquals(Store.md5("new123"), Store.str(store.find("users", "user_id", "1"), "password"));
    }

    @Test
    public void firstPasswordBeforeApplyingAsMerchant() {
        login(BUYER);
        // An empty password in the store makes the merchant entry ask for a login password before
        // anything else.
        store.find("users", "user_id", "1").addProperty("password", "");
        MainActivity main = startMain();
        clickTab(main, 4);
        settle();
        click(main, R.id.rlayout_to_shop);
        confirm("申请商家前需要设置登录密码，是否现在去设置？");
        UpdateLoginPasswordActivity update = next(main, UpdateLoginPasswordActivity.class);
        assertEquals("当前登录手机号：" + BUYER, text(update, R.id.tv_login_phone));
    }

    @Test
    public void changePayPassword() {
        PersonalCenterActivity center = personalCenter();
        click(center, R.id.tv_pay_password);
        UpdatePayPassword2Activity update = next(center, UpdatePayPassword2Activity.class);
        assertEquals("当前登录手机号：" + BUYER, text(update, R.id.tv_login_phone));
        // Saving before a code has been requested fails on the empty code field.
        click(update, R.id.btn_save);
        assertEquals("请输入验证码", toast());
        click(update, R.id.tv_get_code);
        assertEquals("发送成功", awaitNewToast("请输入验证码"));
        // The appended "0" turns the sent code into a wrong one, so the server refuses it with
        // 验证码错误或已过期.
        type(update, R.id.et_code, lastSmsCode() + "0");
        type(update, R.id.et_password, "654321");
        type(update, R.id.et_password_again, "654321");
        click(update, R.id.btn_save);
        assertEquals("验证码错误或已过期", awaitNewToast("发送成功"));
        type(update, R.id.et_code, lastSmsCode());
        click(update, R.id.btn_save);
        idleUntil(() -> update.isFinishing());
        assertEquals("保存成功", toast());
        JsonObject user = store.find("users", "user_id", "1");
        assertEquals(Store.md5("654321"), Store.str(user, "pay_password"));
        // Only pay_password changes; the login password stays MD5_123456.
        assertEquals(MD5_123456, Store.str(user, "password"));
    }

    @Test
    public void editPersonalInformation() throws Exception {
        PersonalCenterActivity center = personalCenter();
        click(center, R.id.tv_information);
        PersonalInformationActivity info = next(center, PersonalInformationActivity.class);
        assertEquals("小王", text(info, R.id.et_nickname));
        assertEquals("王小明", text(info, R.id.et_realname));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("广东省深圳市南山区", text(info, R.id.tv_address));
        assertEquals("1990-05-01", text(info, R.id.tv_birthday));
        type(info, R.id.et_nickname, "小王同学");
        // Sex: the picker's wheel turned to 女, then 确定.
        click(info, R.id.ralyout_select_sex);
        ((WheelView) info.findViewById(R.id.options1)).setCurrentItem(1);
        click(info, R.id.btnSubmit);
        assertEquals("女", text(info, R.id.tv_sex));
        // Avatar: 更换头像 asks for the storage and camera permissions (granted), then opens the
        // picture picker, which hands back one picture.
        click(info, R.id.rlayout_update_header);
        // With both permissions granted the picker opens, and the picture it returns is uploaded
        // at once as one row in uploads.
        answerPermissions(info, PackageManager.PERMISSION_GRANTED);
        answerPicker(info, writeImage(info, "head.png"));
        // The upload finishes before saving, so the saved head_img is built from that upload's
        // key.
        idleUntil(() -> store.table("uploads").size() == 1);
        settle();
        click(info, R.id.btn_save);
        assertEquals("保存成功", awaitToast());
        JsonObject user = store.find("users", "user_id", "1");
        assertEquals("小王同学", Store.str(user, "nick_name"));
        // Wheel item 1, 女, is stored as "2".
        assertEquals("2", Store.str(user, "sex"));
        assertEquals("王小明", Store.str(user, "realname"));
        assertEquals("http://images.example/" + Store.str(store.table("uploads").get(0), "key"), Store.str(user, "head_img"));
    }

    @Test
    public void saveKeepsAvatarAndBadPicture() throws Exception {
        login(BUYER);
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // Waits until the nickname field is filled from the server before editing.
        idleUntil(() -> text(info, R.id.et_nickname).length() > 0);
        // Permissions refused: no picker, a dialog says why.
        click(info, R.id.rlayout_update_header);
        answerPermissions(info, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("您拒绝了权限申请，无法正常使用", message(ShadowDialog.getLatestDialog()));
        // An empty file is no picture.
        File empty = new File(info.getFilesDir(), "empty.png");
        empty.createNewFile();
        // The picker result is handed over directly with request code 104 and a zero-length file.
        // It is refused with a toast and nothing is uploaded.
        info.onActivityResult(104, Activity.RESULT_OK, pickerResult(empty));
        idle();
        assertEquals("图片错误，请重新选择", toast());
        assertEquals(0, store.table("uploads").size());
        // Saving without a new avatar keeps the old one.
        type(info, R.id.et_realname, "王大明");
        click(info, R.id.btn_save);
        assertEquals("保存成功", awaitNewToast("图片错误，请重新选择"));
        JsonObject user = store.find("users", "user_id", "1");
        assertEquals("王大明", Store.str(user, "realname"));
        // No upload happened, so head_img keeps its earlier value.
        assertEquals("http://images.example/head_1.jpg", Store.str(user, "head_img"));
    }

    @Test
    public void bindBankCard() {
        PersonalCenterActivity center = personalCenter();
        click(center, R.id.tv_bind_bankcard);
        BindBankCardActivity bind = next(center, BindBankCardActivity.class);
        assertEquals("", text(bind, R.id.et_bank_name));
        click(bind, R.id.btn_save);
        assertEquals("请选择开户行", toast());
        click(bind, R.id.img_select_bank);
        ((WheelView) bind.findViewById(R.id.options1)).setCurrentItem(7);
        click(bind, R.id.btnSubmit);
        assertEquals("招商银行", text(bind, R.id.et_bank_name));
        click(bind, R.id.btn_save);
        assertEquals("请输入真实姓名", toast());
        type(bind, R.id.et_real_username, "王小明");
        click(bind, R.id.btn_save);
        assertEquals("请输入银行卡卡号", toast());
        // Eight digits fail the card format check.
        type(bind, R.id.et_bank_number, "6225 8812");
        click(bind, R.id.btn_save);
        assertEquals("银行卡号格式错误", awaitNewToast("请输入银行卡卡号"));
        type(bind, R.id.et_bank_number, "6225 8812 3456 7890");
        click(bind, R.id.btn_save);
        idleUntil(() -> bind.isFinishing());
        assertEquals("绑定成功", toast());
        JsonObject card = store.find("bank_cards", "user_id", "1");
        // The spaces typed in the number are stripped before storing, leaving 16 digits.
        assertEquals("6225881234567890", Store.str(card, "bank_card"));
        assertEquals("招商银行", Store.str(card, "opening_bank"));
        // Opened again, the card is filled in.
        click(center, R.id.tv_bind_bankcard);
        BindBankCardActivity again = next(center, BindBankCardActivity.class);
        // The second page fills in from the stored card only after a reply, so the test waits for
        // the number field.
        idleUntil(() -> text(again, R.id.et_bank_number).length() > 0);
        assertEquals("王小明", text(again, R.id.et_real_username));
        assertEquals("6225881234567890", text(again, R.id.et_bank_number));
        assertEquals("招商银行", text(again, R.id.et_bank_name));
    }

    @Test
    public void kickedByAnotherDevice() {
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 4);
        settle();
        // After login, the IM client is connected as im-token-1.
        assertEquals("im-token-1", RongIMClient.getInstance().getCurrentUserId());
        // Reports a kick by another client on the IM connection, as the IM server would.
        RongIMClient.reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idle();
        RemoteLoginActivity remote = next(main, RemoteLoginActivity.class);
        // A kick clears the login flag and the push tags before the dialog's choice is made.
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
        assertTrue(JPushInterface.getTags().isEmpty());
        // 确定: back in, connected again with the stored IM token.
        click(remote, R.id.tv_sure);
        assertTrue(remote.isFinishing());
        assertTrue(Preference.getBoolean("CHECK_LOGED", false));
        assertEquals("im-token-1", RongIMClient.getInstance().getCurrentUserId());
        // Kicked again, 取消: everything stored is gone and the home screen opens.
        RongIMClient.reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idle();
        RemoteLoginActivity remote2 = next(main, RemoteLoginActivity.class);
        click(remote2, R.id.tv_cancel);
        assertTrue(remote2.isFinishing());
        // 取消 opens MainActivity and leaves no token or IM connection behind.
        assertEquals(MainActivity.class.getName(), shadowOf(remote2).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
        // Either null or empty counts as a cleared token.
        assertTrue(Preference.getString("login_token") == null || Preference.getString("login_token").isEmpty());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void readAgreements() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Span 0 of the agreement line opens the service agreement and span 1 the privacy policy;
        // each tab has its own copy of the line.
        clickSpan((TextView) accountPage(login).findViewById(R.id.tv_privacy_policy), 0);
        H5DetailActivity service = next(login, H5DetailActivity.class);
        assertEquals("服务协议", text(service, R.id.tv_title_name));
        assertEquals("http://app-docs.example/attention/service.html",
                shadowOf((WebView) service.findViewById(R.id.web_view)).getLastLoadedUrl());
        clickSpan((TextView) codePage(login).findViewById(R.id.tv_privacy_policy), 1);
        H5DetailActivity privacy = next(login, H5DetailActivity.class);
        assertEquals("隐私政策", text(privacy, R.id.tv_title_name));
        assertEquals("http://app-docs.example/attention/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void logOut() {
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.custom_five);
        SettingActivity setting = next(main, SettingActivity.class);
        // The logout button is shown only while logged in and hides as soon as logout is done.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_logout).getVisibility());
        click(setting, R.id.btn_logout);
        assertEquals("已退出登录", toast());
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        settle();
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
        assertTrue(JPushInterface.getTags().isEmpty());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        // 我的 now asks to log in.
        click(main, R.id.rlayout_personal_center);
        LoginActivity login = next(main, LoginActivity.class);
        // After logout, the login form is filled in with the last login name.
        assertEquals(BUYER, ((EditText) accountPage(login).findViewById(R.id.et_username)).getText().toString());
    }

    // ---- helpers ----

    /** The page of the login screen's tab `index`, selected by tapping its tab. */
    private static View loginPage(LoginActivity login, int index, Class<? extends Fragment> type) {
        // The tab strip is the TabLayout's first child and holds one view per tab, so performClick
        // on one selects its page as a tap would.
        TabLayout tabs = login.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
        // The page is found by fragment type, so lookups stay inside that tab; both tabs use ids
        // such as img_login_wechat and tv_privacy_policy.
        return fragment(login, type).getView();
    }

    private static View accountPage(LoginActivity login) {
        return loginPage(login, 0, LoginAccountFragment.class);
    }

    private static View codePage(LoginActivity login) {
        return loginPage(login, 1, LoginCodeFragment.class);
    }

    private static void typeIn(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void clickIn(View page, int id) {
        page.findViewById(id).performClick();
        // idle() after each click lets posted work run before the next step.
        idle();
    }

    private static void clickSpan(TextView view, int index) {
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        // Fires the chosen ClickableSpan's onClick with its own TextView.
        spans[index].onClick(view);
        idle();
    }

    /** The code the server sent last (its SMS log). */
    private String lastSmsCode() {
        List<JsonObject> codes = store.table("sms_codes");
        // Throws if no code has been sent yet, because get(-1) is out of range on an empty list.
        return Store.str(codes.get(codes.size() - 1), "code");
    }

    /** Puts WeChat on the phone: the package com.tencent.mm, signed with the certificate the SDK checks. */
    private static void installWeChat() throws Exception {
        // The signature string is taken from the SDK by reflection, so the registered package
        // matches whatever the SDK expects.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat takes the app's SendAuth request and answers it with errCode (and on success a code). */
    private static void weChatAnswers(int errCode, String code) {
        // The last activity the app started must be aimed at the WeChat package, or nothing was
        // sent.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing sent to WeChat", sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        // The app must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Echoing the request's state is what lets the app accept the answer; weChatLoginBranches
        // changes it to show the opposite.
        resp.state = req.state;
        ShadowToast.reset();
        deliverToApp(resp);
        // Error answers are checked right away; an answer with a code gets settle() so that the
        // login or bind prompt that follows can finish.
        if (code != null) {
            settle();
        }
    }

    /** Starts the app's WXEntryActivity with the answer, as WeChat does (the SDK's message channel). */
    private static void deliverToApp(SendAuth.Resp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric only records the started activity, so the recorded intent is checked and
        // then started by hand with buildActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        idle();
        // WXEntryActivity must have closed itself after passing the answer on.
        assertTrue(entry.isFinishing());
    }
}
