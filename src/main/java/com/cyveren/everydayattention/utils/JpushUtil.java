/*
 * Ties this device to JPush push targeting, or removes that tie. setTags reads USER_ID from
 * Preference and uses it as the alias with the single tag "all_user". If the id is absent or fails
 * the character check, the alias becomes empty and registration is skipped. clearTags sends an
 * empty alias and an empty tag set. Outcomes of both calls only reach CustomLog.
 */
package com.cyveren.everydayattention.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpushUtil {

    private static final String TAG = "JpushUtil";

    public static void setTags(Context mContext) {
        String mAlias = "";
        //别名使用用户id
        String userId = Preference.getString("USER_ID");
        if (!TextUtils.isEmpty(userId)) {
            mAlias = userId;
        }
        // An empty alias also fails here, because the pattern needs at least one character.
        if (!isValidTagAndAlias(mAlias)) {
            mAlias = "";
        }

        CustomLog.i(TAG, "别名====" + (TextUtils.isEmpty(mAlias) ? "别名为空" : "别名不为空：" + mAlias));

        CustomLog.i(TAG, "==========开始注册别名和标签了====");
        // Registration happens only with a valid, non-empty alias; a user without an id gets
        // neither alias nor tag.
        if (!TextUtils.isEmpty(mAlias)) {
            Set<String> tagSet = new HashSet<String>();
            tagSet.add("all_user");
            //调用JPush API设置Alias   void setAliasAndTags (Context context, String alias, Set<String> tags, TagAliasCallback callback)
            JPushInterface.setAliasAndTags(mContext, mAlias, tagSet, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    // The outcome is only logged; nothing here retries, including on 6002.
                    switch (code) {
                        case 0://设置标签成功
                            CustomLog.i(TAG, "成功设置标签和别名");
                            break;
                        case 6002://设置失败，稍后重试
                            CustomLog.i(TAG, "失败设置标签和别名，60秒后重试");
                            break;
                        default:
                            CustomLog.i(TAG, "失败设置标签和别名，code=" + code);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 校验Tag Alias 只能是数字、英文字母、中文和 _!@#$&*+=.| 字符
     */
    private static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }


    /***
     * 清除标签
     */
    public static void clearTags(Context context) {
        CustomLog.e(TAG, "开始清除标签");
        // An empty alias and an empty tag set remove both; only success is logged.
        JPushInterface.setAliasAndTags(context, "", new HashSet<String>(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if (i == 0) {
                    CustomLog.e(TAG, "清除标签成功");
                }
            }
        });
    }
}
