/*
 * Feeds a grid for picking review pictures: one cell per stored URL, plus an add tile at the end
 * while fewer than nine pictures are held. getView shows the add icon at position list.size() and
 * a picture with a delete badge at every other position. Tapping a badge removes that URL and
 * redraws the grid. The clear, add and addAll methods change the list under mLock and then call
 * notifyDataSetChanged.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.view.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价添加图片
 */

public class PictureAddAdapter extends BaseAdapter{
    private Context mContext;
    private final Object mLock = new Object();
    private LayoutInflater mInflater;
    /**
     * addAll replaces this reference with the caller's list, so later removals through the delete
     * badges also change the caller's list.
     */
    private List<String> list = new ArrayList<>();

    public PictureAddAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void clear() {
        synchronized (mLock) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    public void add(String object) {
        if (object != null) {
            synchronized (mLock) {
                list.add(object);
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<String> object) {
        if (object != null) {
            synchronized (mLock) {
                list= object;
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getAllData() {
        return list;
    }

    @Override
    public int getCount() {
        // Nine pictures fill the grid with no add tile; below that, one extra cell is kept for it.
        // For example, 3 URLs give 4 cells, with positions 0 to 2 as pictures and position 3 as
        // the add tile.
        return list.size() == 9 ? list.size() : list.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_evaluate_commit_picture, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The cell just past the last URL is the add tile, so its delete badge is hidden.
        if (position == list.size()) {
            mHolder.img_picture.setImageResource(R.drawable.icon_img_add);
            mHolder.img_delete_label.setVisibility(View.GONE);
        } else {
            mHolder.img_delete_label.setVisibility(View.VISIBLE);
            String url = list.get(position);
            Glide.with(mContext).load(TextUtils.isEmpty(url) ? "null" : url).into(mHolder.img_picture);

            mHolder.img_delete_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time; notifyDataSetChanged rebinds every cell,
                    // so each badge then captures its shifted index.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Fields are filled by ButterKnife.bind through PictureAddAdapter$ViewHolder_ViewBinding when
     * the holder is created.
     */
    static class ViewHolder {
        @BindView(R.id.img_picture)
        SmartImageView img_picture;
        @BindView(R.id.img_delete_label)
        ImageView img_delete_label;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            img_picture.setRatio(1.25f);
        }
    }
}
