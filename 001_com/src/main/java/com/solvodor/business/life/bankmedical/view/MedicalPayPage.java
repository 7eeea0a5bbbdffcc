package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.view.BaseFragment;

/**
 * Payment page for a medical order. It keeps the order and title passed in by the caller; the
 * constructor sets the tag and layout before the page is created.
 */
public class MedicalPayPage extends BaseFragment {
    private MedicalSession order;
    private String title;

    static {
        // Runs once when the class loads, before any instance exists, so the library call happens
        // ahead of the constructor.
        ELibrary.getLibrary().i1("MjY4NDM4NTkx");
    }

    /**
     * Static accessor so the click listeners in this package can read the private order field.
     */
    static MedicalSession access$800(MedicalPayPage page) {
        return page.order;
    }

    /**
     * Neither argument is checked, so a null order or title is stored as given.
     */
    public MedicalPayPage(MedicalSession order, String title) {
        this.title = title;
        this.order = order;

        setTag(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);
        setLayoutId(R.layout.ysh_yy_08);
    }

    @Override
    public void onCreate(Activity activity) {
    }
}
