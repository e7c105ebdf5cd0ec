/*
 * Shows a full-width drop-down list of shop search results under an anchor view, with a dimming
 * background view shown while it is open. The caller's list fills a recycler adapter whose rows
 * show each shop name, highlighted when the item is checked. Tapping a row reports its position to
 * the caller's callback and then dismisses the window. Dismissal by any route hides the background
 * view again.
 */
package com.cyveren.everydayattention.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.SearchShopModel;

import java.util.List;

public class PopupWindowUtils {
    /**
     * Receives the adapter position of the tapped row, which indexes the list passed to
     * showWindowSearch because that list is added to the adapter as is.
     */
    public interface OnMyItemClick{
        void itemClick(int index);
    }
    public static void showWindowSearch(View mParentView,View mBgView,Context mContext,List<SearchShopModel.Data> list,OnMyItemClick onMyItemClick){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_popup,null);
        // Width is the full screen width and height wraps the list; the final true makes the
        // window focusable so it takes touches and key events.
        final PopupWindow popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        EasyRecyclerView mRecyclerViewMain = (EasyRecyclerView)view.findViewById(R.id.recycler_view_main);
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider is 1dp converted to pixels, drawn in the window background color with no
        // side padding; setDrawLastItem(false) leaves the last row without one.
        DividerDecoration divider3 = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext,1f),0,0);
        divider3.setDrawLastItem(false);
        mRecyclerViewMain.addItemDecoration(divider3);
        MySearchAdapter adapter = new MySearchAdapter(mContext);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The callback runs before dismiss, so the caller handles the position while the
                // window is still open; dismiss then fires the listener that hides mBgView.
                if (onMyItemClick!=null){
                    onMyItemClick.itemClick(position);
                }
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });
        mRecyclerViewMain.setAdapter(adapter);
        adapter.addAll(list);
        // 设置pop关闭监听，用于改变背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBgView.setVisibility(View.GONE);
            }
        });
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // mBgView is made visible here and hidden only by the dismiss listener, so each showing
        // must end in dismiss to clear it.
        mBgView.setVisibility(View.VISIBLE);
        //设置pop出现的位置
        popupWindow.showAsDropDown(mParentView);
    }

    private static class MySearchAdapter extends RecyclerArrayAdapter<SearchShopModel.Data> {
        private Context mContext;
        public MySearchAdapter(Context context) {
            super(context);
            mContext=context;
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<SearchShopModel.Data> {
            private TextView mTvSearchText;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_search_text_popup);
                mTvSearchText=$(R.id.tv_search_text);
            }

            @Override
            public void setData(SearchShopModel.Data item) {
                super.setData(item);
                // Checked rows use the theme color and others the dark grey. Both branches set a
                // color because recycled views would otherwise keep the previous row's color.
                if (item.isCheck()){
                    mTvSearchText.setTextColor(ContextCompat.getColor(mContext,R.color.color_theme));
                }else{
                    mTvSearchText.setTextColor(ContextCompat.getColor(mContext,R.color.color_3E4250));
                }
                mTvSearchText.setText(item.getShop_name());
            }
        }
    }
}
