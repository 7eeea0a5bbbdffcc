/*
 * Moving-average helpers for chart series of closing prices. ema is one exponential step that
 * gives the new value a weight of 2/(period+1). emaSeries and smoothSeries seed the first output
 * with the first input and chain ema along the array, reading buffer closes or any float array.
 * sma and smaPoints average the period closes that end at end, from a MinDataBuffer or a Candle
 * array; calculateMa, movingAverage and calculate all return smaPoints.
 */
package com.symetor.mpcnewtouch.myviews.render;

import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;

public class MaCalculator {
    public MaCalculator() {
    }

    /**
     * Computes (previous·(period−1) + 2·value)/(period+1); e.g. previous 10, value 12 and period 3
     * give (20 + 24)/4 = 11.
     */
    public float ema(float previous, float value, float period) {
        float weightedPrevious = previous * (period - 1.0F);
        float weightedSum = weightedPrevious + 2.0F * value;
        return weightedSum / (period + 1.0F);
    }

    /**
     * count is a float bound: the loop writes output[0] up to output[ceil(count)−1], so output and
     * buffer.items need that many entries. A count below 1 writes nothing, and both paths return
     * true.
     */
    public boolean emaSeries(MinDataBuffer buffer, float[] output, float count, float period) {
        if (count < 1.0F) {
            return true;
        } else {
            output[0] = (float)buffer.items[0].getClose();

            for(int index = 1; (float)index < count; ++index) {
                float previous = output[index - 1];
                output[index] = this.ema(previous, (float)buffer.items[index].getClose(), period);
            }

            return true;
        }
    }

    /**
     * Uses the same recurrence as emaSeries but reads input, so it can smooth a series that is
     * already derived; input[0] is copied unchanged.
     */
    public boolean smoothSeries(float[] input, float[] output, float count, float period) {
        if (count < 1.0F) {
            return true;
        } else {
            output[0] = input[0];

            for(int index = 1; (float)index < count; ++index) {
                float previous = output[index - 1];
                float value = input[index];
                output[index] = this.ema(previous, value, period);
            }

            return true;
        }
    }

    /**
     * Returns 0 when fewer than period items end at end. Closes 1, 2, 2 over 3 give 1.67.
     */
    public float sma(MinDataBuffer buffer, int end, int period) {
        int index = end - period + 1;
        double total = 0.0D;
        float average;
        if (index < 0) {
            average = 0.0F;
        } else {
            // Covers indices end−period+1 to end inclusive, which is exactly period closes. With
            // period 0 the loop is skipped, and 0.0/0 gives NaN.
            for(; index <= end; ++index) {
                total += buffer.items[index].getClose();
            }

            float result = (float) (total / period);
            average = result;
        }

        return average;
    }

    /**
     * Computes ratio·value + previous·(period−weight)/period; e.g. previous 10, value 20, period 4
     * and weight 1 give 5 + 7.5 = 12.5, and a weight equal to period returns value alone.
     */
    double weightedBlend(float previous, double value, int period, float weight) {
        float ratio = weight / (float)period;
        double weightedValue = (double)ratio * value;
        float remaining = (float)period - weight;
        float weightedPrevious = previous * remaining;
        float scaledPrevious = weightedPrevious / (float)period;
        return weightedValue + scaledPrevious;
    }

    public double calculateMa(Candle[] candles, int end, int period) {
        return smaPoints(candles, end, period);
    }

    public double movingAverage(Candle[] candles, int end, int period) {
        return smaPoints(candles, end, period);
    }

    public double calculate(Candle[] candles, int end, int period) {
        return smaPoints(candles, end, period);
    }

    /**
     * As sma, division is floating point, then rounded to float precision. Returns 0 when
     * end-period+1 is negative.
     */
    public double smaPoints(Candle[] candles, int end, int period) {
        int index = end - period + 1;
        double total = 0.0D;
        if (index < 0) {
            return 0.0D;
        } else {
            for(; index <= end; ++index) {
                Candle candle = candles[index];
                double close = candle.getClose();
                total += close;
            }

            // Closes 1, 2, 2 over period 3 sum to 5; 5/3 is cut to the float 1.6666666 and widened
            // back, so the double carries only float precision.
            return (double)((float)(total / (double)period));
        }
    }
}
