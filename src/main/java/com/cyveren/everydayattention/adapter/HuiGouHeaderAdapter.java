package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.TypeListModel;
import com.cyveren.everydayattention.utils.GlideUtils;
import com.cyveren.everydayattention.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop category cells (picture and name) for the header grid of HuiGouFragment. Taps are handled
 * by the fragment through the grid's item click listener.
 */
public class HuiGouHeaderAdapter extends BaseAdapter {

    private List<TypeListModel.Data> list = new ArrayList<>();
    private final Object mLock = new Object();
    private LayoutInflater mInflater;
    private Context mContext;

    public HuiGouHeaderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The fragment calls this on every refresh with the whole category list, so the new list
     * replaces the old cells instead of being appended to them. A null list keeps the cells.
     */
    public void addAll(List<TypeListModel.Data> data) {
        if (data != null) {
            synchronized (mLock) {
                list.clear();
                list.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_huigou_header, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        TypeListModel.Data item = list.get(position);
        mHolder.tv_title_name.setText(StringUtils.checkNull(item.getSort_name()));
        GlideUtils.load(mContext, item.getImage_url(), mHolder.img_title_image);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title_name)
        TextView tv_title_name;
        @BindView(R.id.img_title_image)
        ImageView img_title_image;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
