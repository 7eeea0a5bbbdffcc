/*
 * Declares the bank-medical operations. The task classes of this package each call one method of
 * the same name and arguments on MedicalService2's impl and return its value as the task result.
 * Each method declares FrameworkException, which those tasks let propagate. Paged queries return
 * PagedResult, lists return List, and saveRecord and unsign return nothing.
 */
package com.solvodor.business.life.bankmedical.service;

import com.solvodor.business.life.bankmedical.claim.BookingSlot;
import com.solvodor.business.life.bankmedical.claim.ClaimGroup;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;
import com.solvodor.business.life.bankmedical.claim.MedicalDetail;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.order.BankReply;
import com.solvodor.business.life.bankmedical.order.BookingContext;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.bankmedical.order.OrderMarker;
import com.solvodor.business.life.bankmedical.order.PatientInfo;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.business.life.bankmedical.order.RequestHeader;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

/**
 * 医疗业务服务接口
 */
public interface MedicalService {
	/**
	 * 分页查询
	 * @return 分页对象
	 */
	public PagedResult<DoctorInfo> loadPage(MedicalOrder condition, int current) throws FrameworkException;

	/**
	 * Returns a String token for the given bank reply. RequestTokenTask hands it back unchanged.
	 */
	public String requestToken(BankReply bankmedical)throws FrameworkException;

	/**
	 * Takes no page number, unlike loadPage and loadItemsPage. The header alone selects what comes
	 * back.
	 */
	public PagedResult<MedicalResult> queryRecords(RequestHeader header)throws FrameworkException;

    /**
     * MedicalResult is the type the view code treats as a hospital, named through getName.
     */
    public List<ClaimNode> listBranches(MedicalResult record) throws FrameworkException;

    public List<BookingSlot> listCards(MedicalOrder order)throws FrameworkException;

    public List<ClaimHeader> listMedicalItems(OrderMarker marker)throws FrameworkException;

    /**
     * page is passed through exactly as the caller gives it.
     */
    public PagedResult<MedicalRecord> loadItemsPage(BookingContext condition,int page)throws FrameworkException;

    public MedicalForm getDetail(MedicalSession session)throws FrameworkException;

    public ClaimGroup submitForm(PatientInfo patient)throws FrameworkException;

    public MedicalDetail queryRecord(QueryRequest form)throws FrameworkException;   

    /**
     * ResponseBody is the request that SignedAccountsReloadRunnable fills with hospital, customer
     * name, ID number, phone and a type code.
     */
    public List<MedicalForm> listReceipts(ResponseBody response) throws FrameworkException;

    /**
     * Returns nothing, so SaveRecordTask reports null once this call finishes.
     */
    public void saveRecord(BookingContext bcx, MedicalRecord record) throws FrameworkException; 

    /**
     * Ends the signing of the account and medical card at the hospital.
     */
    public void unsign(MedicalForm form, MedicalResult hospital) throws FrameworkException;

    /**
     * The fees due on a medical card and its balance.
     */
    public BankMedicalData queryCard(MedicalSession session) throws FrameworkException;
    
}
