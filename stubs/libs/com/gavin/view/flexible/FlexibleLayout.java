// Stand-in for FlexibleLayout (com.gavin.view.flexible), which no registry serves: a FrameLayout whose
// header grows taller while the user pulls down (when the ready listener allows it) and springs back
// on release; with refreshing on, a spinner follows the pull and a far enough pull calls the refresh
// listener until onRefreshComplete.
package com.gavin.view.flexible;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.gavin.view.flexible.callback.OnRefreshListener;

public class FlexibleLayout extends FrameLayout {

    private final int mTouchSlop;
    private final float mMaxPull;
    private final float mRefreshDistance;
    private final int mRefreshSize;

    private View mHeader;
    private int mHeaderHeight;
    private int mHeaderLayoutHeight;
    private OnReadyPullListener mReadyListener;
    private boolean mRefreshable;
    private OnRefreshListener mRefreshListener;
    private ProgressBar mRefreshView;
    private boolean mRefreshing;

    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private float mPull;
    private ValueAnimator mBack;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaxPull = 150 * density;
        mRefreshDistance = 60 * density;
        mRefreshSize = (int) (30 * density);
    }

    /** The view that grows while pulling. */
    public FlexibleLayout setHeader(View header) {
        mHeader = header;
        return this;
    }

    public FlexibleLayout setReadyListener(OnReadyPullListener listener) {
        mReadyListener = listener;
        return this;
    }

    public FlexibleLayout setRefreshable(boolean refreshable) {
        mRefreshable = refreshable;
        return this;
    }

    /**
     * Adds the built-in spinner at the top and calls {@code listener} when a pull reaches it.
     */
    public FlexibleLayout setDefaultRefreshView(OnRefreshListener listener) {
        mRefreshListener = listener;
        if (mRefreshView == null) {
            mRefreshView = new ProgressBar(getContext());
            mRefreshView.setVisibility(GONE);
            addView(mRefreshView, new LayoutParams(mRefreshSize, mRefreshSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        return this;
    }

    /** Hides the spinner after a refresh. */
    public void onRefreshComplete() {
        mRefreshing = false;
        if (mRefreshView != null && !mDragging) {
            mRefreshView.setVisibility(GONE);
        }
    }

    private boolean isReady() {
        return mReadyListener != null && mReadyListener.isReady();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging && dy > mTouchSlop && dy > Math.abs(dx) && isReady()) {
                    startDrag(ev.getY());
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return isReady();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dy = ev.getY() - mDownY;
                    if (dy > mTouchSlop && isReady()) {
                        startDrag(ev.getY());
                    }
                    return true;
                }
                pull(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(float y) {
        mDragging = true;
        mDownY = y;
        mPull = 0;
        if (mBack != null && mBack.isRunning()) {
            // The header is still springing back: keep the height taken at the last drag.
            mBack.cancel();
        } else if (mHeader != null) {
            mHeaderHeight = mHeader.getHeight();
            ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
            mHeaderLayoutHeight = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void pull(float offset) {
        // Half the finger distance, up to mMaxPull.
        mPull = Math.max(0, Math.min(mMaxPull, offset / 2));
        setHeaderGrowth(mPull);
        if (mRefreshable && mRefreshView != null) {
            mRefreshView.setVisibility(mPull > 0 || mRefreshing ? VISIBLE : GONE);
            mRefreshView.setTranslationY(Math.min(mPull, mRefreshDistance) - mRefreshSize);
        }
    }

    private void setHeaderGrowth(float growth) {
        if (mHeader == null || mHeaderHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = growth <= 0 ? mHeaderLayoutHeight : mHeaderHeight + (int) growth;
        mHeader.setLayoutParams(lp);
    }

    private void release() {
        mDragging = false;
        if (mRefreshable && mRefreshView != null) {
            if (mPull >= mRefreshDistance && !mRefreshing) {
                mRefreshing = true;
                if (mRefreshListener != null) {
                    mRefreshListener.onRefreshing();
                }
            }
            if (mRefreshing) {
                mRefreshView.setTranslationY(mRefreshDistance - mRefreshSize);
            } else {
                mRefreshView.setVisibility(GONE);
            }
        }
        mBack = ValueAnimator.ofFloat(mPull, 0);
        mBack.setDuration(200);
        mBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderGrowth((Float) animation.getAnimatedValue());
            }
        });
        mBack.start();
        mPull = 0;
    }
}
