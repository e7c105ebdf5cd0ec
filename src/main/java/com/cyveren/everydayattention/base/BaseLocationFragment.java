/*
 * A fragment-side version of the address picker. It builds the picker through
 * BaseLocationActivity.createAddressPicker on the first selectAddress, so it shares the same
 * static region data. It hides the keyboard when the host is a BaseActivity and forwards the
 * chosen names to the listener set by setOnSelectListener.
 */
package com.cyveren.everydayattention.base;

import com.bigkoo.pickerview.OptionsPickerView;

/**
 * Describe:带省市区选择器的Fragment，选择器在第一次使用时创建（与BaseLocationActivity共用）
 */
public class BaseLocationFragment extends BaseFragment {

    /**
     * Stays null until selectAddress first runs; callers null-check it.
     */
    protected OptionsPickerView<String> mPvAddress;
    private OnSelectListener mOnSelectListener;

    /**
     * Extends the activity's interface, so one click signature serves both.
     */
    public interface OnSelectListener extends BaseLocationActivity.OnSelectListener {
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    /**
     * 隐藏软键盘，显示省市区选择器
     */
    public void selectAddress() {
        // Does nothing while the fragment is not attached, because the picker needs the activity
        // as its context.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideSoftKeyBoard();
        }
        if (mPvAddress == null) {
            mPvAddress = BaseLocationActivity.createAddressPicker(getActivity(), new BaseLocationActivity.OnSelectListener() {
                @Override
                public void click(String province, String city, String district) {
                    // Read at click time, so a listener set after the picker exists still receives
                    // selections.
                    if (mOnSelectListener != null) {
                        mOnSelectListener.click(province, city, district);
                    }
                }
            });
        }
        mPvAddress.show();
    }
}
