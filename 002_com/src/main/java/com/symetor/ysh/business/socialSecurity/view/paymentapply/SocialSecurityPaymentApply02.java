/*
 * Offers every coverage grade in the navigator's summary through an option popup. On submit, it
 * hands the picked grade's code and name to the navigator, which step three reads from. The pick
 * is kept in the grade field, which only onItemSelected sets. Submitting before any pick shows a
 * toast and stays on this screen.
 */
package com.symetor.ysh.business.socialSecurity.view.paymentapply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.socialSecurity.data.CoverageItem;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

/**
 * Second payment-apply step: the grade to declare, picked from the linked item's grades; the
 * submit button moves on to step three.
 */
public class SocialSecurityPaymentApply02 extends SocialSecurityBase implements OptionPopupWindow.OptionSelectListener {

    private Button submitButton;

    private TextView gradeView;

    /**
     * Popup entries, each pairing a grade's display name with its CoverageItem. onItemSelected
     * casts that item back from the entry.
     */
    private List<NamedValue> grades;

    private CoverageItem grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_payment_apply02);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("缴费申报");

        // 可申报的档次：已关联账户所属项目的缴费档次
        List<NamedValue> ad = new ArrayList<>();

        // Grades are listed whatever their status. The list is built once per bindViews and is not
        // refreshed later.
        for (CoverageItem item : SocialSecurityNavigator.getInstance().getSummary().grpResponses) {
            ad.add(new NamedValue(item.Cvr_Nm, item));
        }
        grades = ad;
        gradeView = (TextView) findViewById(R.id.social_security_payment_apply_grade);
        gradeView.setOnClickListener(this);

        bindSubmitButton();
    }

    private void bindSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_public_bottomButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == gradeView) {
            // The activity itself is the OptionSelectListener passed here, so a pick comes back
            // through onItemSelected.
            OptionPopupWindow.show(this, grades, "对不起，该地区尚未开通此项业务");
        } else if (v == submitButton){
            // grade stays null until the first popup pick.
            if (grade == null) {
                ToastUtil.showMessage("请选择缴费档次");
                return;
            }
            // the grade goes on to the confirmation: its code and its name
            SocialSecurityNavigator.getInstance().setCode(grade.SocIns_Cvr_Cd);
            SocialSecurityNavigator.getInstance().setMessage(grade.Cvr_Nm);
            SocialSecurityNavigator.getInstance().openPaymentApply03(this);
        }
    }

    @Override
    public void onItemSelected(NamedValue item) {
        // Every entry of grades holds a CoverageItem as its value, so this cast holds for any pick
        // from this popup.
        grade = (CoverageItem) item.getValue();
        gradeView.setText(item.getName());
    }
}
