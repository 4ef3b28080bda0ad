/*
 * Draws a horizontal score bar of max+1 cells, numbered 0 to max, and lets the user pick one by
 * touch or by accessibility actions. Touch, setProgress, accessibility actions and state restore
 * all pass through setFraction. setFraction stores targetFraction, notifies the listener, and
 * either animates or directly sets progressFraction. onDraw reads progressFraction to size a
 * gradient fill and splits the label colours along its edge. startOffset and trackWidth are set in
 * onSizeChanged, so drawing, touch mapping and getItemCenterX depend on a size having been
 * assigned. Until the first setFraction call there is no fill and every label uses the unselected
 * colour.
 */
package com.renrovan.aics.thirdtool.nps;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import java.util.List;

import aics.AicsState;

import aics.AicsUtils;

import res.DimenIds;
import res.StyleableIds;

public class NpsRatingBar extends View {
    private int width;
    private int height;
    private int halfHeight;
    /**
     * Displayed fill position in 0..1. During an animation it trails targetFraction, and the
     * animator drives it through setProgressFraction.
     */
    private float progressFraction;

    private int max;
    /**
     * Always max + 1, because both 0 and max are selectable cells; it is kept in step by setMax.
     */
    private int itemCount;
    
    private int activeColor;
    private int selectedColor;
    private int unselectedColor;
    private int fillColor;
    private final int fixedLevels=5;
    private final Paint fillPaint;
    private final Paint gridPaint;
    private final Paint textPaint;
    private final float textHeight;
    private final Path clipPath;

    /**
     * Called from setFraction on the first selection and afterwards only when the integer progress
     * changes.
     */
    OnProgressChangedListener listener;
    private List<String> scoreList;

    private ObjectAnimator fractionAnimator;

    /**
     * False until setFraction first runs; while false, onDraw skips the fill and the
     * selected-colour label pass.
     */
    private boolean initialized;
    /**
     * Committed selection as a fraction of the track; getProgress derives the integer score from
     * it.
     */
    private float targetFraction;

    /**
     * Horizontal inset of the first cell; it can be negative when the view is wider than itemCount
     * square cells.
     */
    private int startOffset;
    private int trackWidth;

    public interface OnProgressChangedListener {
        void onProgressChanged(NpsRatingBar ratingBar, int progress);
    }

    public NpsRatingBar(Context context) {
        this(context, null);
    }

    public NpsRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NpsRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the XML attributes with the defaults below; a missing max gives 10, which makes 11
        // cells.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                StyleableIds.NpsRatingBar, defStyleAttr, 0);

        float textSize;
        try {
            max = typedArray.getInteger(StyleableIds.NpsRatingBar_max, 10);
            activeColor = typedArray.getColor(StyleableIds.NpsRatingBar_activeColor, Color.parseColor("#038CF4"));
            selectedColor = typedArray.getColor(StyleableIds.NpsRatingBar_selectedColor, Color.BLACK);
            fillColor = typedArray.getColor(StyleableIds.NpsRatingBar_fillColor, Color.TRANSPARENT);
            unselectedColor = typedArray.getColor(StyleableIds.NpsRatingBar_unselectedColor, Color.BLACK);
            textSize = typedArray.getDimension(StyleableIds.NpsRatingBar_textSize, getResources().getDimensionPixelSize(DimenIds.ratingTextSize));

        } finally {
            typedArray.recycle();
        }

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Rect textBounds = new Rect();
        // The height of the glyph "1" is used to centre the label baselines vertically in onDraw.
        textPaint.getTextBounds("1", 0, 1, textBounds);
        textHeight = textBounds.height();

        clipPath = new Path();

        setMax(max);
        targetFraction = 0f;
        // Animates the "progressFraction" property through setProgressFraction; the end value is
        // replaced in setFraction before each start.
        fractionAnimator=ObjectAnimator.ofFloat(this,"progressFraction",0f,targetFraction);
        fractionAnimator.setInterpolator(new DecelerateInterpolator());
        fractionAnimator.setDuration(100);
        initialized=false;

        // The view becomes visible to accessibility services so the scroll and set-progress
        // actions below can be reached.
        if (ViewCompat.getImportantForAccessibility(this) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(
                    this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void setProgressFraction(float progressFraction) {
        // Clamps to 0..1 so that animator overshoot or bad input can't push the fill outside the
        // track.
        this.progressFraction = Math.max(0f, Math.min(progressFraction, 1f));
        invalidate();
    }

    public float getItemCenterX(int i){
        // The integer division happens before the cast: with trackWidth 396 and 11 cells, each
        // cell is 36 px.
        float itemWidth = (float) (trackWidth / itemCount);

        // 两端（0分和最高分）的位置单独计算
        if(i==0 || i==max){
            // "cn" 环境下两端不需要额外的偏移量，其他情况向左偏移20
            int marginOffset = AicsState.UserInfo.languageCode.equals("cn")? 0 : AicsUtils.dpToPx(20);
            // End cells return their cell centre, shifted left by 20 dp unless the language code
            // is "cn".
            return startOffset + (i) * itemWidth + itemWidth / 2 - marginOffset;
        }

        // 任一标志开启时，中间位置使用较小的偏移量
        if (AicsState.landscape || AicsState.reverseLandscape) {
            // In landscape the x is 0.7 of a cell past the cell's left edge; otherwise the next
            // line returns the cell's right edge.
            return (float)(startOffset + (i) * itemWidth + itemWidth / 3 * 2.1);
        }

        return startOffset + (i) * itemWidth + itemWidth;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = getResources().getDimensionPixelSize(DimenIds.ratingBarHeight);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int resolvedHeightSize = 0;

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                resolvedHeightSize = desiredHeight;
                break;
            case MeasureSpec.AT_MOST:
                resolvedHeightSize = Math.min(desiredHeight, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                resolvedHeightSize = heightSize;
                break;
        }

        // Height becomes exact: the dimension resource if unconstrained, capped by the parent
        // under AT_MOST, or the parent size under EXACTLY.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolvedHeightSize, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        height=h;
        halfHeight=h/2;
        // Spreads the excess of itemCount square cells over the gaps: w=400, h=40 and 11 cells
        // give (440-400)/2/10 = 2, so trackWidth is 396.
        startOffset= (int) (((itemCount*h-w)/2.f)/(itemCount-1));
        trackWidth=width-2*startOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clipPath.rewind();
        clipPath.addRect(0,0,width,height,Path.Direction.CCW);
        fillPaint.setColor(fillColor);
        canvas.drawPath(clipPath,fillPaint);

        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStrokeWidth(10);
        // The 10 px strokes are centred on the edges, so 5 px fall inside the view; the fill rect
        // below is inset by 5 to match. The grey pass is then overdrawn by the lighter lines.
        canvas.drawLine(0,0,0,height,fillPaint);
        canvas.drawLine(0,0,width,0,fillPaint);
        canvas.drawLine(width,0,width,height,fillPaint);
        canvas.drawLine(0,height,width,height,fillPaint);

        gridPaint.setColor(Color.parseColor("#ebebeb"));
        gridPaint.setStrokeWidth(10);
        canvas.drawLine(0,0,0,height,gridPaint);
        canvas.drawLine(0,0,width,0,gridPaint);
        canvas.drawLine(width,0,width,height,gridPaint);
        canvas.drawLine(0,height,width,height,gridPaint);



        // Keeps the fill edge at least half a height from either side. In the 400x40 example,
        // progressX is 380 at max, and 380 + 20 - 5 = 395, which is exactly the inner border.
        float progressX = Math.max(halfHeight, Math.min(startOffset + progressFraction * trackWidth, width - halfHeight));
        if(initialized) {
            clipPath.rewind();
           // 右侧缩进：最高分时为5，否则按标志为0或30
           int offset;
           if(getProgress()==max){
               offset=5;
           }
           else if (AicsState.landscape || AicsState.reverseLandscape) {
               offset=0;
           }
           else{
               offset=30;
           }
            // clipPath is reused: it now holds the filled area, and both label passes below clip
            // against it.
            clipPath.addRect(5, 5, progressX + halfHeight- offset, height-5, Path.Direction.CCW);
            // The gradient spans the whole view width, so a short fill shows only its white end.
            LinearGradient shader=new LinearGradient(0,0,getWidth(),0, Color.WHITE,0xFF038CF4,Shader.TileMode.MIRROR);
            fillPaint.setShader(shader);
            canvas.drawPath(clipPath,fillPaint);
            fillPaint.setShader(null);
        }




        textPaint.setColor(unselectedColor);
        canvas.save();
        if(initialized) {
            // Labels outside the filled area use the unselected colour; labels inside it are drawn
            // again with the selected colour, so a digit cut by the fill edge shows both colours.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }
        drawLabels(canvas,itemCount);
        canvas.restore();

        if(initialized) {
            textPaint.setColor(selectedColor);
            canvas.save();
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
            drawLabels(canvas, itemCount);
            canvas.restore();
        }
    }

    private void drawLabels(Canvas canvas,int size){
        float itemWidth= (float) (trackWidth/size);
        for (int i = 0; i < size; i++) {
            // A label comes from scoreList when one exists at that index, otherwise from the cell
            // number; it is centred horizontally in its cell.
            canvas.drawText(scoreList != null && i < scoreList.size() ? scoreList.get(i) : Integer.toString(i),startOffset+i*itemWidth+ itemWidth /2,
                    height / 2 + textHeight / 2,textPaint);
        }
    }

    private int getProgress(){
        // Truncates the fraction into a cell index and clamps fraction 1.0 (which would give 11
        // with 11 cells) down to max.
        return Math.max(0,Math.min((int)(targetFraction*itemCount),max));
    }

    private void setFraction(float fraction,boolean animated){
        float newFraction = Math.max(0, Math.min(fraction, 1));
        // A repeat of the same fraction is ignored only after the first call, so the first call
        // always notifies and initialises.
        if(initialized&& newFraction== targetFraction){
            return;
        }
        int oldProgress=getProgress();
        targetFraction=newFraction;
        int newProgress=getProgress();
        if (animated) {
            fractionAnimator.setFloatValues(progressFraction,targetFraction);
            fractionAnimator.start();
        } else {
            setProgressFraction(targetFraction);
        }
        // Notification uses the committed value at once, not the end of the animation.
        if(listener!=null && (!initialized||newProgress!=oldProgress)) {
            listener.onProgressChanged(this,newProgress);
        }
        initialized=true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Maps the touch x onto the track; setFraction clamps points before or after it to
                // 0 or 1.
                setFraction((event.getX()-startOffset)/trackWidth,true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setFraction((event.getX()-startOffset)/trackWidth,false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the fill snaps to the centre of the current cell: progress 3 of 11
                // gives 3.5/11, which maps back to 3.
                setFraction((getProgress()+0.5f)/itemCount,true);
                return true;
        }
        return false;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return NpsRatingBar.class.getName();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setItemCount(max);
        event.setCurrentItemIndex(getProgress());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        if (isEnabled()) {
            int progress = getProgress();
            if (progress > 0) {
                info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
            }
            if (progress < getMax()) {
                info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (super.performAccessibilityAction(action, arguments)) {
            return true;
        }

        if (!isEnabled()) {
            return false;
        }

        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                int progress = getProgress();
                // The step is a twentieth of max, but at least 1; with max 10, Math.round(0.5f)
                // gives 1.
                int increment = Math.max(1, Math.round(getMax() / 20f));
                if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                    increment = -increment;
                }
                // Out-of-range targets need no check here: setFraction clamps, so 11.5/11 becomes
                // 1 and then progress 10.
                return setProgress(progress + increment);
            }
            case android.R.id.accessibilityActionSetProgress: {
                if (arguments == null || !arguments.containsKey(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE)) {
                    return false;
                }
                // The float argument is truncated toward zero before it is used as a cell index.
                return setProgress((int)arguments.getFloat(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE));
            }
        }

        return false;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int maxValue) {
        this.max = maxValue;
        // Only the cell count changes; the geometry from onSizeChanged and the current fraction
        // are not recomputed.
        this.itemCount = maxValue + 1;
    }

    /** The labels of the cells, in place of their numbers. */
    public void setScoreList(List<String> scores) {
        this.scoreList = scores;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public boolean setProgress(int progress) {
        int oldProgress = getProgress();
          // Progress 0 is always applied, so setProgress(0) on a fresh view still initialises the
          // bar and notifies the listener.
          if (progress != 0 && progress == oldProgress) {
            return false;
        }
        // Targets the centre of the cell so that the truncation in getProgress lands on that same
        // cell.
        setFraction((progress+0.5f)/itemCount,false);
        return true;
    }

    float getProgressFraction() {
        return progressFraction;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restoring always marks the bar initialised, so the fill is drawn even when the saved
        // fraction is the initial 0.
        setFraction(savedState.savedFraction, false);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // The committed fraction is saved, not the animated display value.
        ss.savedFraction=targetFraction;
        return ss;
    }

    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        float savedFraction;
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass data; the Parcel constructor reads it back in the same
            // order.
            out.writeFloat(savedFraction);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedFraction = in.readFloat();
        }
    }
}
