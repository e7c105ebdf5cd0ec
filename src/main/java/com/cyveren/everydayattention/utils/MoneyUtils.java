/*
 * Attaches a watcher that rewrites an EditText's text after each change into a money form: a
 * leading point gets a zero in front, digits past the second decimal are dropped, and extra
 * leading zeros are stripped.
 */
package com.cyveren.everydayattention.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Describe:金额输入限制
 */
public class MoneyUtils {

    /**
     * 输入框只能输入金额：最多两位小数，以"."开头时补成"0."，去掉多余的前导0
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = text;
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                int point = fixed.indexOf('.');
                // For "12.3456" the point is at index 2 and four digits follow it, so substring(0,
                // 5) keeps "12.34".
                if (point >= 0 && fixed.length() - point - 1 > 2) {
                    fixed = fixed.substring(0, point + 3);
                }
                // "007" becomes "7" and "00.5" becomes "0.5"; a lone "0" or "0." stays as it is,
                // because the loop needs a second character that is not a point.
                while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                if (!fixed.equals(text)) {
                    // Replacing the text calls this watcher again, which then finds nothing to fix.
                    s.replace(0, s.length(), fixed);
                }
            }
        });
    }
}
