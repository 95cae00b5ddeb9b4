/*
 * Draws a prize wheel as a square view: a border disc, then one coloured pie sector per prize with
 * the prize name curved along the rim, with the first sector centred at the top (270 degrees in
 * canvas angles). setData must run before drawing or spinning; until then onDraw draws only the
 * border and the spin methods return at once. Spinning animates the View's own rotation property
 * rather than redrawing sectors, so the drawn angles stay fixed and a target sector is brought to
 * the top by turning the whole view clockwise. spinToPrize and spinToId both end by passing the
 * chosen PrizeItemBean to the OnPrizeListener, and stopSpin clears that listener before
 * cancelling, so a spin stopped that way reports nothing.
 */
package com.sd.huoli20250208ent.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.PrizeItemBean;

import java.util.Arrays;
import java.util.List;

public class LuckyWheelView extends View {
    private final static String TAG = "LuckyWheelView";
    /**
     * 绘制的时候根据 sectorCount 自动填充
     */
    private int[] sectorIcons = {R.drawable.f040, R.drawable.f040, R.drawable.f015, R.drawable.f040, R.drawable.f015};

    /**
     * 扇形颜色数组 循环显示
     **/
    private int[] sectorColors = {Color.parseColor("#EE82EE"), Color.parseColor("#FFDEAD")};

    private List<PrizeItemBean> prizes;
    //    绘制的区域占用的宽度和高度
    private int contentRadius;
    private int outerRadius;
    private int sectorCount;
    //    圆的外边框，是一个普通的圆
    private Paint borderPaint;
    private Paint sectorPaint;
    private Paint textPaint;
    /**
     * COMPLEX_UNIT_PX returns the value unchanged, so label text is 48 pixels on every screen
     * density.
     */
    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 48, getResources().getDisplayMetrics());

    private Bitmap[] sectorBitmaps;
    private RectF arcBounds;
    private float sectorAngle;

    private OnPrizeListener listener;

    /**
     * 当前的角度
     */
    private float currentRotation = 0;
    /**
     * 下一个角度
     */
    private float pendingRotation = 0;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 记录开始角度
     */
    private float startAngle;
    /**
     * 记录每个扇形的角度
     */
    private float[] sectorStartAngles;


    /**
     * Forces a square of the smaller offered size, and only the left padding is read. For example,
     * 600x800 with left padding 20 gives outerRadius 300 and contentRadius (600 - 40) / 2 = 280,
     * which is the radius the arcs are drawn at.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
//min取宽和高的最小值circleWidth
        int circleWidth = Math.min(width, height);
        outerRadius = circleWidth / 2;
//        测量圆圈内的半径
        contentRadius = (circleWidth - getPaddingLeft() * 2) / 2;
        setMeasuredDimension(circleWidth, circleWidth);
    }

    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#FF4500"));
        sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff551a8b);
        textPaint.setTextSize(textSize);
    }

    public void setData(List<PrizeItemBean> prizes) {
        this.prizes = prizes;
        sectorCount = prizes.size();
        sectorBitmaps = new Bitmap[prizes.size()];
        sectorStartAngles = new float[sectorCount];

        for (int i = 0; i < sectorCount; i++) {
            sectorBitmaps[i] = BitmapFactory.decodeResource(getResources(), sectorIcons[i % 5]);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint's default fill style makes this a solid disc, and the sectors drawn over it leave
        // a ring about half the left padding wide. It is drawn before the null check, so a wheel
        // with no data still shows it.
        canvas.drawCircle(outerRadius, outerRadius, outerRadius - getPaddingLeft() / 2, borderPaint);
        if (prizes == null) {
            super.onDraw(canvas);
            return;
        }
        sectorAngle = 360f / sectorCount;
        // Steps back half a sector so sector 0 is centred on 270 degrees. For example, 6 prizes
        // give sectorAngle 60 and a first start of 240.
        startAngle = -sectorAngle / 2 + 270;
        // Inset by the left padding on every side, so the arcs have radius outerRadius minus
        // padding, which matches the contentRadius that drawLabel uses for arc lengths.
        arcBounds = new RectF(getPaddingLeft(), getPaddingLeft(), outerRadius * 2 - getPaddingLeft(), outerRadius * 2 - getPaddingLeft());

        for (int i = 0; i < sectorCount; i++) {
            sectorPaint.setColor(sectorColors[i % 2]);
            canvas.drawArc(arcBounds, startAngle, sectorAngle, true, sectorPaint);
            drawLabel(canvas, prizes.get(i).getName());
            // Start angles are stored without wrapping, so they stay ascending (240, 300, ... 540
            // for 6 prizes), as the binary search in spinToPrize requires.
            sectorStartAngles[i] = startAngle;
            Log.d(TAG, "onDraw: " + sectorStartAngles[i] + "     " + i);
            startAngle += sectorAngle;
        }
        super.onDraw(canvas);
    }

    /**
     * 绘制图标
     */
    private void drawIcon(Canvas canvas, Bitmap bitmap) {
        // Centres a square bitmap of side contentRadius/5 on the current sector's bisector, half
        // way from the centre to the arc. It reads the startAngle field, so it only hits the right
        // sector when called inside onDraw's loop before startAngle advances.
        int imgWidth = contentRadius / 10;//绘制矩形图标的额一半
//        每份扇形的角度
        double angle = startAngle + sectorAngle / 2f;
        angle = (float) (angle * Math.PI / 180);

        //        计算圆心到矩形中心坐标的半径
        int radius = contentRadius / 2;

        //   每个扇形区域的中心点的X Y
        float x = (float) (outerRadius + radius * Math.cos(angle));
        float y = (float) (outerRadius + radius * Math.sin(angle));

        //        图片区域点的左上，右上，左下，右下
        RectF rect = new RectF(x - imgWidth, y - imgWidth, x + imgWidth, y + imgWidth);

//        把图片绘制在画布上
        canvas.drawBitmap(bitmap, null, rect, null);
    }

    /**
     * Writes the label along the current sector's arc, using the startAngle and sectorAngle values
     * onDraw has just set. hOffset centres the text as half the arc length (2πr/n) minus half the
     * text width: with contentRadius 300 and 6 prizes the arc is about 314 px, so a 200 px label
     * gets hOffset 57. vOffset of r/6 moves the text off the arc line.
     */
    private void drawLabel(Canvas canvas, String label) {
        Path path = new Path();
        path.addArc(arcBounds, startAngle, sectorAngle);
        float textWidth = textPaint.measureText(label);

//        当前弧长 = （扇形的角度）/360*圆周长
        int hOffset = (int) (contentRadius * 2 * Math.PI / sectorCount / 2 - textWidth / 2f);
        int vOffset = contentRadius / 6;
        // Labels wider than 4/5 of the arc are split at their middle character into two lines. The
        // limit uses integer degrees and a truncated length: 60 * π * 300 / 180 gives 314, and 4/5
        // of that is 251 px. The second half is offset by 1.5 times ascent plus descent.
        if (textWidth > (int) (360 / sectorCount * Math.PI * contentRadius / 180) * 4 / 5) {
            String label1 = label.substring(0, label.length() / 2);
            String label2 = label.substring(label.length() / 2);
            float textWidth1 = textPaint.measureText(label1);
            float textWidth2 = textPaint.measureText(label2);
            int hOffset1 = (int) (contentRadius * 2 * Math.PI / sectorCount / 2 - textWidth1 / 2f);
            int hOffset2 = (int) (contentRadius * 2 * Math.PI / sectorCount / 2 - textWidth2 / 2f);
            double textHeight = textPaint.ascent() + textPaint.descent();
            canvas.drawTextOnPath(label1, path, hOffset1, vOffset, textPaint);
            canvas.drawTextOnPath(label2,
                    path, hOffset2, vOffset - (int) (textHeight * 1.5), textPaint);
        } else {
            canvas.drawTextOnPath(label, path, hOffset, vOffset, textPaint);
        }


    }

    private ObjectAnimator rotationAnimator;

    public void startSpin() {
        if (prizes == null) {
            return;
        }
        // Turns 15 full times in 15 seconds at a constant speed. No listener is attached, so it
        // ends without reporting a prize.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 15 * 360);
        rotationAnimator.setDuration(15 * 1000);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }


    private int targetAngle;

    public void spinToPrize(final int pos) {
        if (prizes == null) {
            return;
        }
        // Uses integer sector steps, since turning clockwise by (n - pos) sectors brings sector
        // pos to the top. For 6 prizes and pos 2, 60 * 4 = 240, and five extra turns give 2040
        // degrees over 5 seconds, slowing down at the end.
        targetAngle = 360 / sectorCount;
        targetAngle *= sectorCount - pos;
        float toDegrees = targetAngle + 360 * 5;
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, toDegrees);
        rotationAnimator.setDuration(5 * 1000);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setInterpolator(new DecelerateInterpolator());
        rotationAnimator.start();
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Folds 270 minus the turn into 0..360, with 0 becoming 270. It then keeps the
                    // binary-search insertion point among the recorded sector starts in
                    // selectedIndex. The prize reported is always the requested pos.
                    targetAngle = 270 - targetAngle;
                    if (targetAngle < 0) {
                        targetAngle = 360 + targetAngle;
                    } else if (targetAngle == 0) {
                        targetAngle = 270;
                    }
                    int j = Arrays.binarySearch(sectorStartAngles, targetAngle);
                    selectedIndex = -j - 1;
                    listener.onPrizeResult(prizes.get(pos));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                float v = (float) rotationAnimator.getAnimatedValue();
                Log.e("mamz", "v1=" + currentRotation + " v2=" + v + " haha=" + (currentRotation % 360));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private int selectedIndex;

    public void setListener(OnPrizeListener listener) {
        this.listener = listener;
    }

    public interface OnPrizeListener {
        void onPrizeResult(PrizeItemBean prize);
    }

    /**
     * The listener is cleared before cancelling because Animator.cancel also runs onAnimationEnd,
     * which would otherwise report a prize for the interrupted spin. It stays null until
     * setListener is called again.
     */
    public void stopSpin() {
        this.listener = null;
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    /**
     * Stops the wheel and drops the listener, for when its screen goes away.
     */
    public void release() {
        stopSpin();
    }

    /**
     * Takes the first prize whose id equals prizeId; if none matches, pos stays 0 and the wheel
     * stops on the first prize.
     */
    public void spinToId(String prizeId) {
        if (prizes == null) {
            return;
        }
        int pos = 0;
        for (int i = 0; i < prizes.size(); i++) {
            if (prizes.get(i).getId().equals(prizeId)) {
                //找到指定位置
                pos = i;
                break;
            }
        }

        targetAngle = 360 / sectorCount;
        int offsetAngle = 2;
        targetAngle *= sectorCount - pos;
        float toDegrees = targetAngle + 360 * offsetAngle;


        // If an earlier spin exists, the new one starts from its current angle modulo 360, which
        // shows the same orientation, so the wheel slows from where it is instead of jumping.
        // Cancelling the earlier animator also runs its own end callback.
        float startValue = 0f;
        if (rotationAnimator != null) {
            float currentValue = (float) rotationAnimator.getAnimatedValue();
            Log.e("mamz", "stop: currentValue=" + currentValue);
            startValue = currentValue % 360;
            rotationAnimator.cancel();
        }
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", startValue, toDegrees);

        float fromDegrees = startValue;
        // Only the difference is cast, and integer maths then gives about 2 seconds per turn. For
        // example, going from 100 to 960 (6 prizes, pos 2, two extra turns) is 860 * 1000 / 360 =
        // 2388, and times 2 gives 4776 ms.
        long duration = (long) (toDegrees - fromDegrees) * 1000 / 360 * 2;
        Log.e("mamz", "stop: fromDegree=" + fromDegrees);
        Log.e("mamz", "stop: toDegree=" + toDegrees);
        Log.e("mamz", "stop: duration=" + duration);

        rotationAnimator.setDuration(duration);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setInterpolator(new DecelerateInterpolator());
        rotationAnimator.start();
        // pos is reassigned in the loop, so the anonymous listener needs this effectively final
        // copy.
        int finalPos = pos;
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (listener != null) {
                    listener.onPrizeResult(prizes.get(finalPos));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
