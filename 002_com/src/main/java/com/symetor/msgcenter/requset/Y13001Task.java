/*
 * Runs one Y13001 request off the UI thread using the five string fields set beforehand. It shows
 * the optional dialog while the request runs, then hands the result string to a Handler and a
 * switch callback. Fields and listeners must be set before execute(), because doInBackground
 * ignores its params and reads the fields directly. The UI thread shows the dialog through the
 * progress update and dismisses it in onPostExecute before either listener is told.
 */
package com.symetor.msgcenter.requset;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.symetor.android.yxpush.session.CheckSwitch.CheckSwitchCallback;
import com.symetor.common.log.Logger;

public class Y13001Task extends AsyncTask<String, String, String> {

    /**
     * Optional progress dialog: shown from onProgressUpdate, then dismissed and cleared in
     * onPostExecute.
     */
    private Dialog dialog;
    private Handler handler;
    private Context context;
    private CheckSwitchCallback checkSwitchCallBack;

    /**
     * 获取checkSwitchCallBack接口实例
     *
     * @return 输出checkSwitchCallBack参数
     */
    public CheckSwitchCallback getCheckSwitchCallBack() {
        return checkSwitchCallBack;
    }

    /**
     * 设置checkSwitchCallBack接口实例
     *
     * @param checkSwitchCallBack 输入checkSwitchCallBack参数
     */
    public void setCheckSwitchCallBack(CheckSwitchCallback checkSwitchCallBack) {
        this.checkSwitchCallBack = checkSwitchCallBack;
    }

    /**
     * 获取handler实例
     *
     * @return 输出handler参数
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 设置handler实例
     *
     * @param handler 输入handler参数
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获取dialog实例
     *
     * @return 输出dialog参数
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 设置dialog实例
     *
     * @param dialog 输入dialog参数
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 获取cardNo
     */
    public String getCardNo() {
        return cardNo;
    }

    /**
     * 设置cardNo
     *
     * @param cardNo 输入cardNo
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * 获取mbshid
     */
    public String getMbshid() {
        return mbshid;
    }

    /**
     * 设置mbshid
     *
     * @param mbshid 输入mbshid
     */
    public void setMbshid(String mbshid) {
        this.mbshid = mbshid;
    }

    /**
     * 获取chnlNo
     */
    public String getChnlNo() {
        return chnlNo;
    }

    /**
     * 设置chnlNo
     *
     * @param chnlNo 输入chnlNo
     */
    public void setChnlNo(String chnlNo) {
        this.chnlNo = chnlNo;
    }

    /**
     * 获取swtcSt
     */
    public String getSwtcSt() {
        return swtcSt;
    }

    /**
     * 设置swtcSt
     *
     * @param swtcSt 输入swtcSt
     */
    public void setSwtcSt(String swtcSt) {
        this.swtcSt = swtcSt;
    }

    /**
     * 获取funCode
     */
    public String getFunCode() {
        return funCode;
    }

    /**
     * 设置funCode
     *
     * @param funCode 输入funCode
     */
    public void setFunCode(String funCode) {
        this.funCode = funCode;
    }

    /**
     * Request fields passed unchanged to requestY13001; funCode also decides arg1 of the Handler
     * message.
     */
    private String cardNo;
    private String mbshid;
    private String chnlNo;
    private String swtcSt;
    private String funCode;

    public Y13001Task(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // Publishing an empty progress value makes onProgressUpdate run on the UI thread, so the
        // dialog appears before the blocking request starts; the value itself is never read.
        publishProgress("");
        // Blocks on the background thread; everything comes from the setters, so the params passed
        // to execute() have no effect.
        return new Y13001Request(context).requestY13001(cardNo, mbshid,
                chnlNo, swtcSt, funCode);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.debug("=Y13001=" + result);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (handler != null) {
            // what is always 0. arg1 mirrors funCode: "1" gives arg1 = 1, while "0" or any other
            // value leaves arg1 at 0, the default of a new Message.
            Message m = new Message();
            m.obj = result;
            m.what = 0;
            if("0".equals(funCode)){
                m.arg1 = 0;
            }else if("1".equals(funCode)){
                m.arg1 = 1;
            }
            handler.sendMessage(m);
        }
        // The callback is called directly with the same result string, while the Handler message
        // above is only queued for later handling.
        if (checkSwitchCallBack != null) {
            checkSwitchCallBack.onResult(result);

        }

    }

    @Override
    protected void onProgressUpdate(String... progresses) {
        super.onProgressUpdate(progresses);
        // Only a dialog that was supplied and is not already visible is shown; with no dialog set,
        // the request runs without any indicator.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
