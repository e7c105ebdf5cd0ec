/*
 * Grid adapter that binds each image entry of a comment to a SmartImageView loaded through
 * GlideUtils. Views are recycled through a ViewHolder kept in the view tag, and a tap on the
 * picture passes the cell's position to the listener set with setOnClickChildListener. The list is
 * held by reference, so whatever the caller puts into it is what the grid shows.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ProductCommentModel;
import com.cyveren.everydayattention.utils.GlideUtils;
import com.cyveren.everydayattention.view.SmartImageView;

import java.util.List;

/**
 * 商品评论第二层: the picture grid of one comment. A tap reports the picture's index so the caller
 * can open the picture viewer there.
 */
public class ProductEvaluateTwoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProductCommentModel.Data.CommentList.ImageList> list;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnClickChildListener onClickChildListener;

    public ProductEvaluateTwoAdapter(Context context, List<ProductCommentModel.Data.CommentList.ImageList> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public void setOnClickChildListener(OnClickChildListener listener) {
        onClickChildListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_evaluate_two_picture, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        GlideUtils.load(mContext, list.get(position).getImage_url(), mHolder.img_picture);
        // A new listener on every bind, so a recycled cell reports its current position.
        mHolder.img_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after binding still receives
                // the tap.
                if (onClickChildListener != null) {
                    onClickChildListener.click(position);
                }
            }
        });
        return convertView;
    }

    public interface OnClickChildListener {
        void click(int position);
    }

    static class ViewHolder {
        @BindView(R.id.img_picture)
        SmartImageView img_picture;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Set once when the holder is made, so a recycled cell keeps the same ratio.
            img_picture.setRatio(1f);
        }
    }
}
