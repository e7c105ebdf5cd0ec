// Stand-in for PictureViewer (com.SuperKotlin.pictureviewer), a Kotlin library no registry serves: a black
// full-screen ViewPager of the configured image URLs loaded with Glide, opened at the configured position
// (kept within the list), with an "n/total" counter when isShowNumber; a tap on an image closes it. Like the
// Kotlin original it offers startActivity both as a static method and on its Companion.
package com.SuperKotlin.pictureviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Reads the PictureConfig from the intent extra, or uses an empty default one when the extra is
 * missing, and builds the pager and counter in code with no layout. Each page makes its own
 * ImageView and removes it when destroyed. The counter text is set once after the start page is
 * chosen and again on each page change. A start position of 5 with 3 URLs opens the third page and
 * shows 3/3.
 */
public class ImagePagerActivity extends Activity {
    private static final String EXTRA_CONFIG = "picture_config";
    public static final Companion Companion = new Companion();

    public static void startActivity(Context context, PictureConfig config) {
        Companion.startActivity(context, config);
    }

    public static final class Companion {
        private Companion() {
        }

        public void startActivity(Context context, PictureConfig config) {
            Intent intent = new Intent(context, ImagePagerActivity.class).putExtra(EXTRA_CONFIG, config);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PictureConfig config = (PictureConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new PictureConfig.Builder().build();
        }
        final PictureConfig picture = config;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView number = new TextView(this);
        number.setTextColor(Color.WHITE);
        number.setTextSize(16);
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        numberParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        number.setVisibility(picture.isShowNumber ? View.VISIBLE : View.GONE);
        root.addView(number, numberParams);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picture.listData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(ImagePagerActivity.this).load(picture.listData.get(position))
                        .apply(new RequestOptions().placeholder(picture.resId).error(picture.resId)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                number.setText((position + 1) + "/" + picture.listData.size());
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(picture.position, picture.listData.size() - 1)));
        number.setText((pager.getCurrentItem() + 1) + "/" + picture.listData.size());
        setContentView(root);
    }
}
