/*
 * Base activity that builds two lists of HH:mm axis labels when it is constructed, plays a slide
 * animation on back, and calls the sendQuoteRequest hook on every resume.
 */
package com.symetor.mpcnewtouch.activity;

import android.support.v4.app.FragmentActivity;

import com.jalnerix.app.quote.R;

import java.util.ArrayList;
import java.util.List;

public abstract class KlineBase extends FragmentActivity {


    /**
     * Built during field initialisation, before any subclass constructor body or onCreate runs.
     */
    public List<String> tradingTimes = buildTradingTimes();
    /**
     * Built during field initialisation, like tradingTimes.
     */
    public List<String> fullDayTimes = buildFullDayTimes();

    //开盘收盘时间
    public List<String> buildTradingTimes() {
        // Labels are minute of day formatted as HH:mm. Hours from 24 on wrap, so minute 1500 (hour
        // 25) becomes "01:00".
        List<String> pieces = new ArrayList<String>();

        //20:00 至次日 02:30
        for (int i = 20 * 60; i <= 26 * 60 + 30; i++) {
            // Minute of day is split into an hour and a minute; the hour may run past 23 and is
            // wrapped below.
            int mN = i / 60;
            int mS = i % 60;
            String M = mN + "";
            String S = mS + "";
            if (mN >= 24) {
                mN = mN - 24;
            }
            if (mN < 10) {
                M = "0" + mN;
            }
            // Pads single-digit minutes, so minute 1205 gives "20:05".
            if (i % 60 < 10) {
                S = "0" + mS;
            }

            String nI = M + ":" + S;



            pieces.add(nI);
        }

        //09:00 至 15:30，跳过 11:30 与 13:30 之间
        for (int i = 9 * 60; i <= 15 * 60 + 30; i++) {

            // Skips the minutes strictly between 11:30 and 13:30, keeping both ends. The day part
            // therefore has 151 labels from 09:00 to 11:30 and 121 from 13:30 to 15:30.
            if (i > 11 * 60 + 30 && i < 13 * 60 + 30)
                continue;
            int mN = i / 60;
            int mS = i % 60;
            String M = mN + "";
            String S = mS + "";
            if (mN > 24) {
                mN = mN - 24;
            }
            if (mN < 10) {
                M = "0" + mN;
            }
            if (i % 60 < 10) {
                S = "0" + mS;
            }

            String nI = M + ":" + S;

            pieces.add(nI);
        }



        return pieces;
    }

    private List<String> buildFullDayTimes() {
        List<String> times = new ArrayList<String>();
        // Runs from 06:00 through 06:00 the next day inclusive, giving 1441 labels. The hour wraps
        // at 24, so "06:00" appears at both ends.
        for (int i = 6 * 60; i <= 30*60; i++) {
            int mN = i / 60;
            int mS = i % 60;
            String M = mN + "";
            String S = mS + "";
            if (mN >= 24) {
                mN = mN - 24;
            }
            if (mN < 10) {
                M = "0" + mN;
            }
            if (i % 60 < 10) {
                S = "0" + mS;
            }

            String nI = M + ":" + S;

            times.add(nI);
        }

        return times;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back handling so the transition uses these slide animations.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    /**
     * Subscribes the screen's quotes; runs on every resume. Screens that subscribe override it.
     */
    protected void sendQuoteRequest() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after the framework resume, so a subclass's own onResume work that follows
        // super.onResume runs after this hook.
        sendQuoteRequest();
    }
}
