/*
 * Binds one row per product for writing an evaluation: product image, name and introduction, a
 * picture grid, a text box and a star rating. Edits to the text box and rating are written
 * straight back into the matching entry of the list given to the constructor, so the caller reads
 * the user's input from that same list. Because RecyclerView reuses holders, onBindViewHolder
 * detaches the previous row's text and rating listeners before loading the new row's values, then
 * attaches fresh ones. A tap on the grid cell just past the last picture is forwarded to the
 * registered OnClickPictureListener with the row index.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.entity.EvaluateCommitEntity;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class EvaluateCommitAdapter extends RecyclerView.Adapter {

    /**
     * Receives the row index when the grid cell after the last picture is tapped; while it is null
     * such taps are ignored.
     */
    private OnClickPictureListener onClickPictureListener;

    private Context mContext;

    /**
     * After construction this is the caller's list itself, and text and star edits are stored into
     * its entries.
     */
    private List<EvaluateCommitEntity.ProductList> list = new ArrayList<>();

    public EvaluateCommitAdapter(Context context, List<EvaluateCommitEntity.ProductList> data) {
        this.mContext = context;
        this.list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_evaluate_commit_root, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MyHolder h = (MyHolder) holder;
        EvaluateCommitEntity.ProductList productList = list.get(position);
        // getStr turns a null or empty URL into the literal text "null", so Picasso is never
        // handed an empty path.
        Picasso.with(mContext).load(getStr(productList.getBg_img_url())).into(h.img_goods_pic);
        h.tv_goods_name.setText(productList.getProduct_name());
        h.tv_goods_introduce.setText(productList.getProduct_introduce());
        // A new grid adapter is built on every bind, so the grid shows only this row's picture
        // list.
        final PictureAddAdapter addAdapter = new PictureAddAdapter(mContext);
        h.grid_view_pic.setAdapter(addAdapter);
        addAdapter.addAll(productList.getmEvaluatePic());
        h.grid_view_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                List<String> mPicList = addAdapter.getAllData();
                // The clicked index equals the picture count only for the cell after the last
                // picture; e.g. with 2 pictures only index 2 triggers the callback, which reports
                // the outer row position, not the grid index.
                if (mPicList != null && mPicList.size() == position1) {
                    if (onClickPictureListener != null)
                        onClickPictureListener.click(position);
                }
            }
        });

        // The watcher from an earlier binding is kept in the view tag; removing it before setText
        // stops that old watcher from copying this row's text into the entry of the row the holder
        // showed before.
        if (h.editText.getTag(R.id.et_evaluate) instanceof TextWatcher) {
            h.editText.removeTextChangedListener(((TextWatcher) h.editText.getTag(R.id.et_evaluate)));
        }
        // The text is set before the new watcher is attached, so loading the stored value does not
        // trigger a write back.
        h.editText.setText(list.get(position).getmEvaluateTetx());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores every edit into the entry for the bound position, so the text survives
                // scrolling and rebinding.
                list.get(position).setmEvaluateTetx(s.toString());
            }
        };
        h.editText.addTextChangedListener(textWatcher);
        // Saved in the tag so the next bind of this holder can remove it.
        h.editText.setTag(R.id.et_evaluate, textWatcher);


        // Clearing the listener first keeps setRating from writing this row's stars into the entry
        // of the row this holder showed before.
        h.ratingbar.setOnRatingChangeListener(null);
        h.ratingbar.setRating(list.get(position).getmStarCount());
        BaseRatingBar.OnRatingChangeListener onRatingChangeListener = new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                // The cast drops any fraction, e.g. a rating of 3.5 is stored as 3.
                list.get(position).setmStarCount((int) rating);
            }
        };
        h.ratingbar.setOnRatingChangeListener(onRatingChangeListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }


    //继承viewholder
    private class MyHolder extends RecyclerView.ViewHolder {

        private ImageView img_goods_pic;
        private TextView tv_goods_name;
        private TextView tv_goods_introduce;
        private ScaleRatingBar ratingbar;
        private EditText editText;
        private GridView grid_view_pic;


        public MyHolder(View itemView) {
            super(itemView);
            img_goods_pic = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_introduce = (TextView) itemView.findViewById(R.id.tv_goods_introduce);
            ratingbar = (ScaleRatingBar) itemView.findViewById(R.id.rating_bar_evaluate);
            editText = (EditText) itemView.findViewById(R.id.et_evaluate);
            grid_view_pic = (GridView) itemView.findViewById(R.id.grid_view_pic);
        }
    }

    /**
     * Returns the literal "null" for null or empty input, otherwise the input unchanged.
     */
    private String getStr(String str) {
        return TextUtils.isEmpty(str) ? "null" : str;
    }

    public void setOnClickPictureListener(OnClickPictureListener onClickPictureListener) {
        this.onClickPictureListener = onClickPictureListener;
    }

    /**
     * Callback for a tap past the last picture in a row's grid, given that row's position.
     */
    public interface OnClickPictureListener {
        void click(int index);
    }

}
