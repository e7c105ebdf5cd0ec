/*
 * Binds product review rows: avatar, nickname, time, text, star rating and an optional grid of
 * review pictures. Each bind gives the grid a new ProductEvaluateTwoAdapter built from the
 * review's image list. Tapping a picture gathers all of that review's image URLs and opens
 * ImagePagerActivity at the tapped index.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ProductCommentModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.view.MyGridView;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

/**
 * 商品评论第一层
 */

public class ProductEvaluateOneAdapter extends RecyclerArrayAdapter<ProductCommentModel.Data.CommentList> {
    /**
     * Context for Glide loads, grid adapters and starting the picture viewer.
     */
    private Context mContext;

    public ProductEvaluateOneAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductEvaluateOneAdapter.ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductCommentModel.Data.CommentList> {
        private MyGridView mGridViewPic;
        private TextView mTvNickName;
        private TextView tv_time;
        private TextView tv_content;
        private ImageView img_user_header;
        private ScaleRatingBar rating_bar_shop;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_evaluate_one);
            mTvNickName = $(R.id.tv_nickname);
            tv_time = $(R.id.tv_time);
            tv_content = $(R.id.tv_content);
            img_user_header = $(R.id.img_user_header);
            mGridViewPic = $(R.id.recycler_view_pic);
            rating_bar_shop = $(R.id.rating_bar_shop);
        }

        @Override
        public void setData(final ProductCommentModel.Data.CommentList item) {
            super.setData(item);
            if (item != null) {

                // The default avatar shows while loading and on error; a null or empty URL is
                // swapped for a non-empty string, so the load fails and the error avatar appears.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.icon_header_default);
                options.error(R.drawable.icon_header_default);
                Glide.with(mContext).load(TextUtils.isEmpty(item.getHeadimgurl()) ? "null" : item.getHeadimgurl()).apply(options).into(img_user_header);

                mTvNickName.setText(StringUtils.checkNull(item.getNickname()));
                tv_time.setText(StringUtils.checkNull(item.getCreated_at()));
                tv_content.setText(StringUtils.checkNull(item.getContent()));
                // The comment level is passed straight to the rating bar as the star count.
                rating_bar_shop.setRating(item.getComment_level());

                // A null or empty image list hides the grid, so a recycled row never shows the
                // previous review's pictures.
                if(item.getImage_list()!=null && item.getImage_list().size() > 0){
                    mGridViewPic.setVisibility(View.VISIBLE);
                    final ProductEvaluateTwoAdapter helpAdapter = new ProductEvaluateTwoAdapter(mContext, item.getImage_list());
                    helpAdapter.setOnClickChildListener(new ProductEvaluateTwoAdapter.OnClickChildListener() {
                        @Override
                        public void click(int position) {
                            // URLs are collected when the tap happens, and the grid position is
                            // used directly as the index into them: tapping the third picture
                            // passes position 2, and the pager opens on strings.get(2).
                            ArrayList<String> strings = new ArrayList<>();
                            for(int i = 0;i < item.getImage_list().size();i++){
                                strings.add(item.getImage_list().get(i).getImage_url());
                            }
                            // Guards against the image list having been emptied after bind, which
                            // would otherwise open a pager with nothing to show.
                            if(strings.size()==0){
                                return;
                            }
                            // The pager shows an index counter, allows downloads into the folder
                            // named by setDownloadPath, and uses the default avatar as its
                            // placeholder.
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(strings)
                                    .setPosition(position)
                                    .setDownloadPath("天天关注")
                                    .setIsShowNumber(true)
                                    .needDownload(true)
                                    .setPlacrHolder(R.drawable.icon_header_default)
                                    .build();
                            ImagePagerActivity.startActivity(mContext,config);
                        }
                    });
                    mGridViewPic.setAdapter(helpAdapter);
                }else{
                    mGridViewPic.setVisibility(View.GONE);
                }
            }
        }
    }

    private OnClickChildListener onClickChildListener;

    public interface OnClickChildListener {
        void click();
    }

    public void setOnClickChildListener(OnClickChildListener listener) {
        onClickChildListener = listener;
    }
}
