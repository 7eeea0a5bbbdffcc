package com.symetor.mbs.wandianditu.service;

import com.symetor.mbs.wandianditu.MapTypes;
import com.symetor.mbs.wandianditu.PagedResult;
import com.symetor.mbs.wandianditu.model.Area;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.model.Business;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.CustomerInfo;

import java.util.List;

/**
 * Booking operations; every method reports failures as FrameworkException.
 */
public interface BookingApi {
	/**
	 * 查询预约名单信息
	 * @param type
	 * @param branchType
	 * @throws FrameworkException
	 */
	public BaseEntity2 queryTicket(int type, MapTypes.BranchType branchType) throws FrameworkException;

	/**
	 * 查询网点预约信息
	 * @param outlet 预约网点
	 * @return 预约网点对象
	 * @throws FrameworkException
	 */
	public QueueBranch queryOutletDetail(QueueBranch outlet) throws FrameworkException;

	/**
	 * 网点预约操作
	 * @param preBusiness  被预约预约业务對象
	 * @param outlet 被预约网点
	 * @param timeSlot 预约时段
	 * @return 预约结果
	 * @throws FrameworkException
	 */
	public Ticket makeAppointment(Business preBusiness, QueueBranch outlet, QueueRecord timeSlot) throws FrameworkException;

	/**
	 * 取消预约操作
	 * @param appointment 已预约对象
	 * @return 取消预约结果
	 * @throws FrameworkException
	 */
	public Ticket cancelAppointment(Ticket appointment) throws FrameworkException;

	/**
	 * 查询目标网点的排队情况。
	 * @param capital
	 * @param beginDate
	 * @param branchType
	 * @param page
	 */
	public PagedResult queryQueueNumber(Area capital, String beginDate, MapTypes.BranchType branchType, int page) throws FrameworkException;

	/**
	 * 取号操作
	 * @param targetBranch
	 * @param queueNum
	 * @param branchType
	 * @throws FrameworkException
	 */
	public PagedResult takeQueueNumber(Branch targetBranch, int queueNum, MapTypes.BranchType branchType) throws FrameworkException;

	/**
	 * 查询支持预约的省市列表
	 * @throws FrameworkException
	 */
	public List<Area> listBranches() throws FrameworkException;

	/**
	 * 根据类型显示省市列表
	 * @param type
	 * @throws FrameworkException
	 */
	List<Area> listBranchesByType(int type) throws FrameworkException;

	/**
	 * 查询客户的预约票券
	 * @param customerInfo
	 *            客户信息
	 */
    List<Ticket> listTickets(CustomerInfo customerInfo) throws FrameworkException;

    /**
     * 确认预约时段
     * @param excludes
     * @param timeSlot
     * @throws FrameworkException 
     */
    void confirmTimeSlot(QueueBranch excludes,QueueRecord timeSlot) throws FrameworkException;

    /**
     * 取消
     * @param maxLine
     * @param branchType
     * @throws FrameworkException 
     */
    Branch cancelQueueNumber(int maxLine, MapTypes.BranchType branchType) throws FrameworkException;

}
