/*
 * Pie chart that, after each new data set or layout, reports to a listener the horizontal position
 * and sweep of its two slices. Both triggers post one shared runnable and replace any pending
 * post, so several triggers in one frame lead to a single call. The runnable computes each slice's
 * sweep from its share of the sum. It then converts the middle angle of each arc into an x in the
 * parent's coordinates.
 */
package pt.wm.triviaquiz.views.extended.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

/**
 * Pie chart of two slices: correct answers (entry 0), then incorrect ones (entry 1), drawn clockwise
 * from the top. Once it has data and a layout, it tells its listener where each slice lies, so the
 * indicator images can be placed over them.
 */
public class DualPieChart extends PieChart {

    public interface DualPieChartListener {
        /**
         * correctX, incorrectX: the x of the middle of the slice's arc on the chart's circle, in the
         * coordinates of the chart's parent. arc: the slice's sweep, in degrees.
         */
        void positionIndicators(float correctX, float arcCorrect, float incorrectX, float arcIncorrect);
    }

    private DualPieChartListener listener;
    /**
     * A single instance, so removeCallbacks can drop a post that has not run yet.
     */
    private final Runnable indicatorsUpdate = new Runnable() {
        @Override
        public void run() {
            positionIndicators();
        }
    };

    public DualPieChart(Context context) {
        super(context);
    }

    public DualPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDualPieChartListener(DualPieChartListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(PieData data) {
        super.setData(data);
        positionIndicatorsLater();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionIndicatorsLater();
    }

    /**
     * Posted, so the listener runs after the whole layout pass and sees the indicators' sizes.
     */
    private void positionIndicatorsLater() {
        removeCallbacks(indicatorsUpdate);
        post(indicatorsUpdate);
    }

    private void positionIndicators() {
        PieData data = getData();
        // Not laid out yet: onLayout posts this again.
        if (listener == null || data == null || getWidth() == 0) {
            return;
        }
        // The data set must hold entries at indexes 0 and 1. Each sweep is that entry's share of
        // the sum, e.g. 3 correct and 1 incorrect give 270 and 90 degrees. From a rotation angle
        // of 270 (the top), the arc middles fall at 405 and 585 degrees.
        float total = data.getYValueSum();
        float arcCorrect = 360f * data.getDataSet().getEntryForIndex(0).getValue() / total;
        float arcIncorrect = 360f * data.getDataSet().getEntryForIndex(1).getValue() / total;
        float start = getRotationAngle();
        listener.positionIndicators(arcMiddleX(start + arcCorrect / 2f), arcCorrect,
                arcMiddleX(start + arcCorrect + arcIncorrect / 2f), arcIncorrect);
    }

    /**
     * The x, in the parent's coordinates, of the point of the chart's circle at the given angle
     * (degrees clockwise from three o'clock).
     */
    private float arcMiddleX(float angle) {
        RectF circle = getCircleBox();
        // getX places the chart within its parent, and the circle box is in the chart's
        // coordinates, so the centre plus radius times cosine gives the x in the parent. For
        // example, 405 degrees lands about 0.71 radius right of the centre and 585 about 0.71
        // left.
        return getX() + circle.centerX() + circle.width() / 2f * (float) Math.cos(Math.toRadians(angle));
    }
}
