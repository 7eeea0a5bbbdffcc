/*
 * Draws a pie chart of ChartItem values that sweeps open clockwise from the top over 800 ms and
 * then labels each slice. The constructor reads display metrics and, for a non-empty list,
 * initChart parses every value into currency text, takes colors by position, sorts the six
 * parallel arrays together by value, largest first, and converts values into whole-degree sweeps.
 * onDraw keeps calling postInvalidate while the sweep runs, using findSegment and partialAngle to
 * cut the last visible slice; once the sweep reaches 360 it places name and value text through
 * nextAngle, labelPosition and textOffset. An empty list or any empty value sets noData and
 * nothing is drawn.
 */
package com.symetor.common.ui.chart;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.symetor.common.R;
import com.symetor.common.listener.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PieChartView extends View {
    public int[] sliceColors;
    public int[] labelColors;
    public int[] valueColors;
    /**
     * Pie center; initChart sets it to half the display's pixel width and height, not the view's
     * own size.
     */
    protected int centerX = Integer.MAX_VALUE;
    protected int centerY = Integer.MAX_VALUE;
    RectF bounds;
    private ArrayList<ChartItem> items;
    private String title;
    private String[] names;
    private double[] values;
    private String[] formattedValues;
    private Paint slicePaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint circlePaint;
    private Paint titlePaint;
    private double[] degrees;
    private long animStartTime;
    /**
     * 2 means no sweep is running, so the next onDraw starts one and a finished chart draws
     * labels; 1 means a sweep is in progress.
     */
    private int animState = 2;
    private boolean animating = false;
    private double totalAngle = 0.0D;
    private int offsetX = 0;
    private int offsetY = 0;
    private int visibleTop;
    private int titleOffset;
    private int screenWidth = 0;
    private int contentHeight = 0;
    private DisplayMetrics metrics = new DisplayMetrics();
    private Rect visibleFrame = new Rect();
    private boolean noData = false;
    /**
     * Running angle cursor for nextAngle; onDraw resets it to 270 before each label pass.
     */
    private double currentAngle = 270.0D;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so 270 puts the first slice's start at
     * 12 o'clock.
     */
    private int startAngle = 270;

    public PieChartView(Activity activity, ArrayList<ChartItem> list, String title) {
        super(activity.getBaseContext());
        this.items = list;
        this.title = title;
        // With a null or empty list no paints or arrays are built; noData keeps onDraw from
        // touching them.
        if (this.items != null && !this.items.isEmpty()) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
            int left = activity.getWindow().findViewById(android.R.id.content).getTop();
            this.visibleTop = this.visibleFrame.top;
            // titleOffset is the gap between the visible frame's top and the content view's top;
            // contentHeight is the display height below the visible frame.
            this.titleOffset = left - this.visibleTop;
            this.screenWidth = this.metrics.widthPixels;
            this.contentHeight = this.metrics.heightPixels - this.visibleTop;
            this.offsetX = 0;
            this.offsetY = 0;
            this.initChart();
        } else {

            this.noData = true;
        }

    }

    private void initChart() {
        this.slicePaint = new Paint();
        this.slicePaint.setAntiAlias(true);
        this.slicePaint.setDither(true);
        this.slicePaint.setStyle(Style.FILL);
        circlePaint = new Paint();
        int text_size = DensityUtil.sp2px(getContext(), 15.0F);

        this.circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.circlePaint.setTextSize(text_size);
        this.circlePaint.setStyle(Style.FILL_AND_STROKE);
        // FILL_AND_STROKE with a 24 dp stroke makes the white disc drawn under the slices reach 12
        // dp past the pie's radius, leaving a white rim.
        this.circlePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 24.0F));
        this.circlePaint.setColor(-1);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setDither(true);
        this.circlePaint = new Paint();
        this.circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.circlePaint.setTextSize(text_size);
        this.circlePaint.setStyle(Style.FILL_AND_STROKE);
        this.circlePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 24.0F));
        this.circlePaint.setColor(-1);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setDither(true);
        this.labelPaint = new Paint();
        this.labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setColor(Color.BLACK);
        this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.labelPaint.setTextSize(text_size);
        this.labelPaint.setTextAlign(Align.LEFT);
        this.titlePaint = new Paint(this.labelPaint);
        this.titlePaint.setColor(-1);
        this.valuePaint = new Paint();
        this.valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.valuePaint.setColor(Color.BLACK);
        this.valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.valuePaint.setTextSize(text_size);
        this.valuePaint.setTextAlign(Align.LEFT);

        int itemSize = this.items.size();
        this.values = new double[itemSize];
        this.names = new String[itemSize];
        this.formattedValues = new String[itemSize];
        this.sliceColors = new int[itemSize];
        this.labelColors = new int[itemSize];
        this.valueColors = new int[itemSize];


        CharLimitFilter charLimitFilter = new CharLimitFilter();
        // Colors come by position from CharLimitFilter: item i takes its ith slice and label
        // color, while value colors alternate between its first two entries through i % 2.
        for (int i = 0; i < itemSize; ++i) {
            ChartItem item = this.items.get(i);
            if (isNotEmpty(item.value)) {
                // Double.parseDouble throws NumberFormatException for non-numeric text; an empty
                // or null value instead leaves 0 here and sets noData, which hides the whole
                // chart.
                values[i] = Double.parseDouble(item.value);
                double value = this.values[i];
                // e.g. 1234567.5 is formatted as 1,234,567.50 after the currency sign.
                DecimalFormat currencyFormatter = new DecimalFormat("#,###,##0.00");
                this.formattedValues[i] = "￥" + currencyFormatter.format(value);

                this.names[i] = item.name;
                this.sliceColors[i] = charLimitFilter.sliceColors[i];
                this.labelColors[i] = charLimitFilter.labelColors[i];
                this.valueColors[i] = charLimitFilter.valueColors[i % 2];
            } else {

                this.noData = true;
            }
        }

        int inner;
        double tempVaule;
        String tempName;
        String tempFormattedValue;
        int tempSliceColor;
        int tempLabelColor;
        int tempValueColor;
        // All six arrays are swapped together whenever the outer entry is larger than the inner
        // one; scanning every inner index for each outer index leaves descending order, e.g.
        // {1,3,2} becomes {3,2,1}.
        for (int length = 0; length < itemSize; ++length) {
            for (inner = 0; inner < itemSize; ++inner) {
                if (this.values[length] > this.values[inner]) {
                    tempVaule = this.values[inner];
                    tempName = this.names[inner];
                    tempFormattedValue = this.formattedValues[inner];
                    tempSliceColor = this.sliceColors[inner];
                    tempLabelColor = this.labelColors[inner];
                    tempValueColor = this.valueColors[inner];
                    this.values[inner] = this.values[length];
                    this.names[inner] = this.names[length];
                    this.formattedValues[inner] = this.formattedValues[length];
                    this.sliceColors[inner] = this.sliceColors[length];
                    this.labelColors[inner] = this.labelColors[length];
                    this.valueColors[inner] = this.valueColors[length];
                    this.values[length] = tempVaule;
                    this.names[length] = tempName;
                    this.formattedValues[length] = tempFormattedValue;
                    this.sliceColors[length] = tempSliceColor;
                    this.labelColors[length] = tempLabelColor;
                    this.valueColors[length] = tempValueColor;
                } else if (this.values[length] == this.values[inner] && this.values[length] == 0.0D && this.values[inner] == 0.0D) {
                    this.values[length] = 0.0D;
                    this.names[length] = this.names[length];
                    this.formattedValues[length] = "￥0.00";
                    this.sliceColors[length] = Color.rgb(123, 121, 123);
                    this.labelColors[length] = this.labelColors[length];
                    this.valueColors[length] = this.valueColors[length];
                }
            }
        }

        // degrees is fixed here for findSegment and partialAngle; onDraw recomputes the same
        // sweeps for drawing.
        this.degrees = this.getDegrees();
        this.animating = true;
        this.setBackgroundColor(this.getContext().getResources().getColor(R.color.transparent_background));
        this.centerX = this.metrics.widthPixels / 2;
        this.centerY = this.metrics.heightPixels  / 2;
    }

    // Zero entries are summed as 0.001, except when one or two entries are all zero
    private double sum(double[] values) {
        int i = 0;
        double sum = 0.0D;
        // The 0.001 replacement is written back into the array passed in, so values and degree
        // arrays keep it afterwards. With {0} or {0,0} the sum is 0, each value / sum is NaN and
        // truncates to 0 degrees, and getDegrees then gives the last entry all 360.
        if (values.length > 0 && values.length < 3 && values[0] == 0.0D && (values.length == 1 || values[1] == 0.0D)) {
            for (; i < values.length; ++i) {
                sum += values[i];
            }
        } else {
            for (; i < values.length; ++i) {
                if (values[i] == 0.0D) {
                    values[i] = 0.001D;
                }

                sum += values[i];
            }
        }

        return sum;
    }

    /**
     * Each sweep is floor(value / total * 360) and the rounding loss goes onto the last, smallest
     * slice; e.g. {3,2,2} has total 7, giving 154, 102 and 102, which sum to 358, so the last
     * becomes 104.
     */
    private double[] getDegrees() {
        double sum = this.sum(this.values);
        double[] tempDegrees = new double[this.values.length];

        for (int i = 0; i < this.values.length; ++i) {
            tempDegrees[i] = (double) ((int) Math.floor(this.values[i] / sum * 360.0D));
        }

        double sumDegrees = this.sum(tempDegrees);
        if (sumDegrees != 360.0D) {
            tempDegrees[this.values.length - 1] = 360.0D - sumDegrees + tempDegrees[this.values.length - 1];
        }

        return tempDegrees;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.noData) {
            if (this.animState == 2) {
                this.animStartTime = SystemClock.uptimeMillis();
                this.animState = 1;
            }

            // Elapsed milliseconds scaled so 800 ms is a full turn, e.g. 400 ms gives 180 degrees.
            int angle = (int) ((float) (SystemClock.uptimeMillis() - this.animStartTime) / 800.0F * 360.0F);
            if (angle >= 360) {
                angle = 360;
                this.animState = 2;
                this.animating = false;
            }

            double[] tempDegrees = this.getDegrees();
            int offsetAngle = this.startAngle;
            // With sweeps {154,102,104} and angle 180, findSegment returns 1 because 154 < 180 <=
            // 256, and partialAngle gives 26, so slice 0 is drawn whole and slice 1 only 26
            // degrees.
            int endAngle = this.findSegment(angle);
            // On a screen wider than 225 dp the radius is half of 225 dp in pixels, e.g. 1080 px
            // wide with 225 dp at 675 px gives posWidth 405 and radius 337.
            int posWidth = Math.abs(this.screenWidth - DensityUtil.dip2px(getContext(), 225.0F));
            int radius = (this.screenWidth - posWidth) / 2;
            this.bounds = new RectF((float) (this.centerX - radius), (float) (this.centerY - radius), (float) (this.centerX + radius), (float) (this.centerY + radius));
            if (!TextUtils.isEmpty(this.title)) {
                int titleWidth = this.measureWidth(this.titlePaint, this.title);
                // The title is centered 100 px above the pie; the fixed caption sits 65 px above
                // it, starting half the radius left of center plus 30 px.
                canvas.drawText(this.title, (float) (this.centerX - titleWidth / 2), (float) (this.centerY - radius - 100), this.titlePaint);
                canvas.drawText("的收支总计", (float) (this.centerX - radius / 2 + 30), (float) (this.centerY - radius - 65), this.titlePaint);
            }

            // A full white disc is drawn first so the slices lie on top of it.
            canvas.drawArc(this.bounds, (float) offsetAngle, 360.0F, true, this.circlePaint);

            int length;
            for (length = 0; length <= endAngle; ++length) {
                float sweepAngle = (float) tempDegrees[length];
                if (length == endAngle) {
                    sweepAngle = (float) this.partialAngle(angle, endAngle);
                }

                if (length > 0) {
                    // Each slice starts where the previous one ended; the int cast drops fractions
                    // of a degree.
                    offsetAngle = (int) ((double) offsetAngle + tempDegrees[length - 1]);
                }

                this.slicePaint.setColor(this.sliceColors[length]);
                canvas.drawArc(this.bounds, (float) offsetAngle, sweepAngle, true, this.slicePaint);
            }

            // Labels appear only once the sweep has finished; until then postInvalidate requests
            // the next frame.
            if (this.animState == 2) {
                this.currentAngle = 270.0D;
                // halfHeight equals the radius, which labelPosition uses to find the rim point of
                // each slice.
                float halfHeight = Math.abs(this.bounds.top - this.bounds.bottom) / 2.0F;
                length = tempDegrees.length;

                for (int index = 0; index < length; ++index) {
                    double midAngle = this.nextAngle(tempDegrees[index]);
                    PointF centerPoint = new PointF(this.bounds.centerX(), this.bounds.centerY());
                    PointF labelPosition = this.labelPosition(halfHeight, midAngle, centerPoint, this.labelPaint, this.names[index]);
                    this.labelPaint.setColor(this.labelColors[index]);
                    canvas.drawText(this.names[index], Math.abs(labelPosition.x), Math.abs(labelPosition.y), this.labelPaint);
                    labelPosition = this.labelPosition(halfHeight, midAngle, centerPoint, this.labelPaint, this.formattedValues[index]);
                    labelPosition = this.textOffset(labelPosition, this.labelPaint);
                    this.valuePaint.setColor(this.valueColors[index]);
                    canvas.drawText(this.formattedValues[index], Math.abs(labelPosition.x), Math.abs(labelPosition.y), this.valuePaint);
                }
            } else {
                this.postInvalidate();
            }

        }
    }

    /**
     * Finds the rim point at the given angle, then takes the point halfway from the center toward
     * it, picking signs by quadrant because canvas y grows downward; the text is moved left by
     * half its width so it is centered there. An angle outside (0, 360] matches no branch and
     * leaves the point at the origin.
     */
    private final PointF labelPosition(float distance, double angle, PointF center, Paint paint, String value) {
        float centerX = center.x;
        float centerY = center.y;
        float x0 = (float) ((double) distance * Math.cos(3.141592653589793D * angle / 180.0D)) + center.x;
        float y0 = (float) ((double) distance * Math.sin(3.141592653589793D * angle / 180.0D)) + center.y;
        float halfWidth = Math.abs(centerX - x0) / 2.0F;
        float halfHeight = Math.abs(centerY - y0) / 2.0F;
        float x = 0.0F;
        float y = 0.0F;
        if (angle > 0.0D && angle <= 90.0D) {
            x = centerX + halfWidth;
            y = centerY + halfHeight;
        } else if (angle > 90.0D && angle <= 180.0D) {
            x = centerX - halfWidth;
            y = centerY + halfHeight;
        } else if (angle > 180.0D && angle <= 270.0D) {
            x = centerX - halfWidth;
            y = centerY - halfHeight;
        } else if (angle > 270.0D && angle <= 360.0D) {
            x = centerX + halfWidth;
            y = centerY - halfHeight;
        }

        int textWidth = this.measureWidth(paint, value);
        x = x - (float) textWidth / 2.0F;
        return new PointF(x, y);
    }

    private final PointF textOffset(PointF point, Paint paint) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves the value line below the name by the font's line height, rounded up, plus 10 px.
        int height = (int) (10.0D + Math.ceil(fontMetrics.descent - fontMetrics.ascent));
        float x = point.x;
        float y = (float) height + point.y;
        return new PointF(x, y);
    }

    /**
     * Adds each character's advance rounded up, giving 0 for null or empty text; used to center
     * the title and label text.
     */
    private int measureWidth(Paint paint, String text) {
        int targetWidth = 0;
        if (text != null && text.length() > 0) {
            int length = text.length();
            float[] tempWidth = new float[length];
            paint.getTextWidths(text, tempWidth);

            for (int index = 0; index < length; ++index) {
                targetWidth += (int) Math.ceil(tempWidth[index]);
            }
        }

        return targetWidth;
    }

    /**
     * Returns the middle of a slice of s degrees starting at the cursor and advances the cursor by
     * s, folding results in (360, 720) and (720, 1080) back for the quadrant tests; e.g. sweeps
     * {154,102,104} give 347, then 475 folded to 115, then 578 folded to 218.
     */
    private double nextAngle(double s) {
        double mAngle = this.currentAngle + s / 2;
        this.currentAngle += s;
        double result = Math.abs(mAngle);
        if (result > 360.0D && result < 720.0D) {
            result -= 360.0D;
        } else if (result > 720.0D && result < 1080.0D) {
            result -= 720.0D;
        }

        return result;
    }

    /**
     * Returns the index of the first slice whose cumulative end reaches angle, or -1 when the
     * truncated sweeps sum to less than angle.
     */
    protected int findSegment(int angle) {
        int sum = 0;
        int result = -1;

        for (int i = 0; i < this.degrees.length; ++i) {
            sum = (int) ((double) sum + this.degrees[i]);
            if (sum >= angle) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * How much of slice segmentIndex the current sweep covers: angle minus the truncated sweeps of
     * all earlier slices.
     */
    protected int partialAngle(int angle, int segmentIndex) {
        int sum = 0;

        for (int i = 0; i < segmentIndex; ++i) {
            sum = (int) ((double) sum + this.degrees[i]);
        }

        return angle - sum;
    }

    /**
     * Moves a negative startAngle into range by adding 360, then returns 90 - angle below 90 or
     * 450 - angle otherwise; e.g. 270 gives 180.
     */
    protected int getTargetDegree() {
        int result = this.startAngle;
        if (result < 0) {
            result += 360;
        }

        return result < 90 ? 90 - result : 450 - result;
    }

    private static boolean isNotEmpty(String s) {
        // Null passes the first test, since the empty string never equals null, and is rejected by
        // the second.
        return !"".equals(s) && s != null;
    }

}
