// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: a wheel that
// draws the visible items of its adapter around a centre row, scrolls when dragged or flung, settles on
// one item and reports its index. setVisibleItems is the project's local addition to the library.
package com.bigkoo.pickerview.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int COLOR_OUT = 0xffa8a8a8;
    private static final int COLOR_CENTER = 0xff2a2a2a;
    private static final int COLOR_DIVIDER = 0xffd5d5d5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private float textSize;
    private int visibleItems = 7;
    private boolean cyclic = true;
    private String label;
    /** The item at the centre row, counted in items; fractional while the wheel moves. */
    private float position;
    private float downY, lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textSize = 20 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        position = clamp(Math.round(position));
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setCurrentItem(int currentItem) {
        stopSettling();
        position = clamp(currentItem);
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        return cyclic ? mod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        position = clamp(getCurrentItem());
        invalidate();
    }

    /** Size in dp-scaled pixels, as in the library. */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = density * size;
            requestLayout();
            invalidate();
        }
    }

    public void setVisibleItems(int visibleItems) {
        if (visibleItems > 0) {
            this.visibleItems = visibleItems;
            requestLayout();
            invalidate();
        }
    }

    /** Drawn after the centre item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * 2;
    }

    private String text(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    private static int mod(int a, int b) {
        return ((a % b) + b) % b;
    }

    private float clamp(float p) {
        int count = count();
        if (cyclic || count == 0) {
            return count == 0 ? 0 : p;
        }
        return Math.max(0, Math.min(count - 1, p));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float width = 0;
        for (int i = 0; i < count(); i++) {
            width = Math.max(width, paint.measureText(text(i)));
        }
        if (label != null) {
            width += paint.measureText(label) * 2;
        }
        int w = (int) (width + 16 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(COLOR_DIVIDER);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        int count = count();
        if (count == 0) {
            return;
        }
        paint.setTextSize(textSize);
        int centre = Math.round(position);
        float shift = position - centre;
        int half = visibleItems / 2 + 1;
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = centre + i;
            if (cyclic) {
                index = mod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = cy + (i - shift) * h;
            String text = text(index);
            boolean inCentre = Math.abs(y - cy) < h / 2;
            paint.setColor(inCentre ? COLOR_CENTER : COLOR_OUT);
            canvas.drawText(text, cx, y + baseline, paint);
            if (inCentre && label != null) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, cx + paint.measureText(text) / 2 + 4 * density, cy + baseline, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downY = lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                position = clamp(position + (lastY - event.getY()) / itemHeight());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                float target;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // a tap brings the tapped row to the centre
                    target = position + (event.getY() - getHeight() / 2f) / itemHeight();
                } else {
                    // a fling runs on as if slowed down at 2000dp/s²
                    target = position - velocity * Math.abs(velocity) / (4000 * density) / itemHeight();
                }
                settleTo(Math.round(clamp(target)));
                break;
        }
        return true;
    }

    private void settleTo(final int target) {
        stopSettling();
        settle = ValueAnimator.ofFloat(position, target);
        settle.setDuration(Math.min(600, 120 + (long) (Math.abs(target - position) * 40)));
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settle = null;
                if (cancelled) {
                    return;
                }
                position = getCurrentItem();
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(getCurrentItem());
                }
            }
        });
        settle.start();
    }

    private void stopSettling() {
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
    }
}
