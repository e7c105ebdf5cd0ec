package com.cyveren.everydayattention;

import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.utils.Preference;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs A1–A12: account. */
public class AccountJobsTest extends AppTest {

    @Test
    public void a1_logInWithPassword() {
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.rlayout_personal_center);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_username, BUYER);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        assertEquals("登录成功", awaitToast());
        idleUntil(() -> login.isFinishing());
        assertTrue(Preference.getBoolean("CHECK_LOGED", false));
        assertEquals("1", Preference.getString("USER_ID"));
        settle();
        assertEquals("1", JPushInterface.getAlias());
    }

    @Test
    public void a1_loginChecks() {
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
        idleUntil(() -> !"请输入密码".equals(toast()));
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
    }
}
