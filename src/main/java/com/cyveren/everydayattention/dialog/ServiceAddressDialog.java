/*
 * Deprecated list dialog of service points. initView sets up the recycler view with a divider and
 * creates the adapter. setData fills the list and marks the preselected entry. Tapping a row makes
 * it the only selected entry, tells the listener and closes the dialog. initView must run before
 * setData, because the adapter is only created there.
 */
package com.cyveren.everydayattention.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.DialogServiceAddressAdapter;
import com.cyveren.everydayattention.model.ServiceAddressListModel;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.List;

@Deprecated
/**
 * 配送点信息弹框
 *
 */
public class ServiceAddressDialog extends BaseDialog {

    private static final String TAG = "ServiceAddressDialog";

    private Context mContext;
    private DialogServiceAddressAdapter mAdapter;
    private OnClickListener onClickTipDialogListener;
    private EasyRecyclerView mRecyclerView;

    public ServiceAddressDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;

    }

    @Override
    public int getLayoutID() {
        return R.layout.diaolog_select_serviceaddress;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        mRecyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
    }


    public void setData(List<ServiceAddressListModel.Data> mList,String mDotId){
        // Stays 0 when no id matches. A non-empty mDotId that matches nothing therefore marks the
        // first entry: for ids [a, b] and mDotId "c", a is selected.
        int mSelectPosition = 0;
        if(!TextUtils.isEmpty(mDotId)){
            for(int index =0;index<mList.size();index++){
                ServiceAddressListModel.Data bean = mList.get(index);
                String DotID = bean.getDot_id();
                if(DotID.equals(mDotId)){
                    mSelectPosition = index;
                    break;
                }
            }

            // Needs a non-empty list whenever mDotId is set. It only sets one flag, so flags
            // already true on other entries stay true.
            mList.get(mSelectPosition).setSeleted(true);
        }
        // Replaces the adapter's contents with the given list.
        mAdapter.clear();
        mAdapter.addAll(mList);

    }

    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Divider in the window background colour, 1 dp converted to pixels, with both trailing
        // arguments 0.
        DividerDecoration itemDecoration = new DividerDecoration(
                ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 1), 0, 0);
        // Also draws a divider under the final row.
        itemDecoration.setDrawLastItem(true);
        mRecyclerView.addItemDecoration(itemDecoration);

        mAdapter = new DialogServiceAddressAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Clears every other flag so exactly one entry is selected before the list is
                // redrawn.
                List<ServiceAddressListModel.Data> mList = mAdapter.getAllData();
                for(int index =0;index<mList.size();index++){
                    ServiceAddressListModel.Data bean = mList.get(index);
                    if(index == position){
                        bean.setSeleted(true);
                    }else{
                        bean.setSeleted(false);
                    }
                }
                mAdapter.notifyDataSetChanged();

                if (onClickTipDialogListener != null) {
                    // Passes the tapped entry to the listener before the dialog is dismissed.
                    onClickTipDialogListener.itemClick(mList.get(position));
                }

                dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickTipDialogListener = listener;
    }

    public interface OnClickListener {
        void itemClick(ServiceAddressListModel.Data dataBean);
    }

}
