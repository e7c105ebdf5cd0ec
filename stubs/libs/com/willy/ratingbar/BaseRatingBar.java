// Stand-in for SimpleRatingBar 1.4 (com.willy.ratingbar), which no registry serves: a row of stars filled up
// to the rating; a tap (srb_clickable) or drag (srb_scrollable) sets the rating in steps of srb_stepSize
// unless srb_isIndicator. Stars are the srb_drawableEmpty/srb_drawableFilled drawables or, without them,
// drawn grey and gold. Its attributes are declared in stubs/res, which aapt puts into the app's R.
package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyveren.everydayattention.R;

public class BaseRatingBar extends View {
    private static final int COLOR_EMPTY = 0xffdddddd;
    private static final int COLOR_FILLED = 0xffffb400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int numStars;
    private float rating;
    private float stepSize;
    private int starWidth;
    private int starHeight;
    private int starPadding;
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private boolean isIndicator;
    private boolean touchClickable;
    private boolean touchScrollable;
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar);
        numStars = Math.max(1, a.getInt(R.styleable.BaseRatingBar_srb_numStars, 5));
        stepSize = a.getFloat(R.styleable.BaseRatingBar_srb_stepSize, 1f);
        if (stepSize <= 0) {
            stepSize = 1f;
        }
        emptyDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableEmpty);
        filledDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableFilled);
        int defaultSize = filledDrawable != null && filledDrawable.getIntrinsicWidth() > 0
                ? filledDrawable.getIntrinsicWidth() : (int) (20 * density);
        starWidth = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starWidth, defaultSize);
        starHeight = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starHeight, starWidth);
        starPadding = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starPadding, (int) (2 * density));
        isIndicator = a.getBoolean(R.styleable.BaseRatingBar_srb_isIndicator, false);
        touchClickable = a.getBoolean(R.styleable.BaseRatingBar_srb_clickable, true);
        touchScrollable = a.getBoolean(R.styleable.BaseRatingBar_srb_scrollable, true);
        rating = clamp(a.getFloat(R.styleable.BaseRatingBar_srb_rating, 0f));
        a.recycle();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setNumStars(int numStars) {
        if (numStars > 0) {
            this.numStars = numStars;
            rating = clamp(rating);
            requestLayout();
            invalidate();
        }
    }

    /** Kept between 0 and the number of stars; the listener hears of a change. */
    public void setRating(float rating) {
        float value = clamp(rating);
        if (value == this.rating) {
            return;
        }
        this.rating = value;
        invalidate();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, value);
        }
    }

    public float getRating() {
        return rating;
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(numStars, value));
    }

    private int slotWidth() {
        return starWidth + 2 * starPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = numStars * slotWidth() + getPaddingLeft() + getPaddingRight();
        int h = starHeight + 2 * starPadding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop() + starPadding;
        for (int i = 0; i < numStars; i++) {
            int left = getPaddingLeft() + i * slotWidth() + starPadding;
            float fill = Math.max(0, Math.min(1, rating - i));
            drawStar(canvas, left, top, emptyDrawable, COLOR_EMPTY);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + starWidth * fill, top + starHeight);
                drawStar(canvas, left, top, filledDrawable, COLOR_FILLED);
                canvas.restore();
            }
        }
    }

    private void drawStar(Canvas canvas, int left, int top, Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setBounds(left, top, left + starWidth, top + starHeight);
            drawable.draw(canvas);
            return;
        }
        // Without drawables this stub draws its own star shape in two fixed colours, while
        // SimpleRatingBar falls back on star drawables it ships with.
        float cx = left + starWidth / 2f, cy = top + starHeight / 2f;
        float outer = Math.min(starWidth, starHeight) / 2f, inner = outer * 0.4f;
        starPath.reset();
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI * p / 5 - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
        paint.setColor(color);
        canvas.drawPath(starPath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !(touchClickable || touchScrollable)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (touchScrollable) {
                    setRating(ratingAt(event.getX()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchClickable) {
                    setRating(ratingAt(event.getX()));
                }
                performClick();
                break;
        }
        return true;
    }

    /** The rating a touch at x stands for: the stars up to and including the touched step. */
    private float ratingAt(float x) {
        float stars = (x - getPaddingLeft()) / slotWidth();
        return clamp((float) Math.ceil(stars / stepSize) * stepSize);
    }
}
