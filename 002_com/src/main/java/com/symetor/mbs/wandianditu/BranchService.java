/*
 * Runs branch-map data queries on one background thread, each after a 200 ms delay, and hands the
 * outcome back to the caller. One lazily created shared instance owns a BranchServiceJsonImpl data
 * source and a single-thread ScheduledThreadPoolExecutor. loadBranch reports through messages to
 * the handler held by MapStateHolder, while the other methods call a listener, adapter or
 * ResultCallback. Network and validation failures are reported on the calling thread, and results
 * from scheduled tasks arrive on the executor thread.
 */
package com.symetor.mbs.wandianditu;

import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.service.BookingApi;
import com.symetor.mbs.wandianditu.model.Area;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.model.Business;
import com.symetor.mbs.wandianditu.model.Notice;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.ServiceResult;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.service.json.BranchServiceJsonImpl;
import com.symetor.mbs.wandianditu.view.AreaChooserAdapter;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceManager;
import com.solvodor.framework.model.CustomerInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 网点查询服务，在后台线程中执行查询并回调结果。
 *
 */
public class BranchService {
	
	private static BranchService instance = null;
	
	// 数据源
	private BookingApi dataSource = null;
	
	/**
	 * Field initializers, including executor's null, run before this body, so the executor built
	 * here is kept. Its single core thread makes scheduled tasks run one at a time.
	 */
	private BranchService() {
		dataSource = new BranchServiceJsonImpl();
		executor = new ScheduledThreadPoolExecutor(1);
	}
	
	/**
	 * Gets an instance of BranchService.
	 * 
	 * @return instance
	 */
	public static synchronized BranchService getInstance() {
		// Creation happens under the class lock, so concurrent first calls still produce one
		// instance.
		if (instance == null) {
			instance = new BranchService();
		}
		return instance;
	}
	
	/**
	 * 加载网点详情，结果通过消息发送。
	 * 
	 * @param branch
	 *            网点
	 */
	public void loadBranch(final BaseEntity2 branch) {
		// With no network, message 3010 is posted at once and nothing is scheduled.
		if(!AppContext.isNetworkAvailable()){
			postMessage(3010, new FrameworkException("您的网络环境不给力，请重试！"));
		} else {
			// Message 3000 is posted before the task is scheduled, so the handler receives it
			// ahead of the 3020 or 3010 that the task posts.
			postMessage(3000, null);
			schedule(new Runnable() {
				public void run() {
					// The entity's runtime class picks the branch type: a Notice maps to
					// SELF_SERVICE_BANK, a QueueBranch to OUTLETS, a ServiceResult to ATM, and any
					// other BaseEntity2 to ALL.
					MapTypes.BranchType t = MapTypes.BranchType.ALL;
					if(branch instanceof ServiceResult){
						t = MapTypes.BranchType.ATM;
					} else if(branch instanceof Notice){
						t = MapTypes.BranchType.SELF_SERVICE_BANK;
					} else if(branch instanceof QueueBranch){
						t = MapTypes.BranchType.OUTLETS;
					}
					try {
						BaseEntity2 tb = dataSource.queryTicket(branch.getId(),t);
						// A caller location with positive latitude is reused as is. A null
						// location, or a latitude of zero or less, triggers a second data-source
						// call, and its coordinates are copied into tb's existing location object.
						if(branch.getLocation() != null && branch.getLocation() .getLatitude() > 0){
							tb.setLocation(branch.getLocation());
						} else {
							Branch qb = dataSource.cancelQueueNumber(branch.getId(),t);
							tb.getLocation().setLatitude(qb.getLatitude());
							tb.getLocation().setLongitude(qb.getLongitude());
						}
						postMessage(3020, tb);
					} catch (FrameworkException e) {
						Logger.error("QueryExecutor", "Failed to load branch",e);
						// Only FrameworkException is caught; it is logged and posted as 3010 with
						// the exception as the message object.
						postMessage(3010, e);
					}
				}
			});
		}
	}
	
	/**
	 * Delay before running a task, in milliseconds.
	 */
	private static final long SLEEPING = 200;
	
    // 延时器
    private ScheduledThreadPoolExecutor executor = null;
    
    /**
     * Receives the query holding its merged results, or a non-null error.
     */
    public interface QueryCallback{
    	
    	/**
    	 * 查询完成时被调用。
    	 * 
    	 * @param query
    	 *            查询条件
    	 * @param error
    	 *            操作异常
    	 */
    	public void onResult4(SearchQuery query, FrameworkException error);

    }
    /**
	 * 查询网点。
	 * 
	 * @param query
	 *            查询条件
	 * @param listener
	 *            查询结果监听器
	 */
	public void queryBranches(final SearchQuery query, final QueryCallback listener) {
		// These controller flags change before any argument check, so even a rejected query uses
		// up surroundingReady: the first query after it is set clears it and sets pending, and
		// later queries clear pending.
		if(BankBranchMapController.getInstance().surroundingReady){
			Logger.debug("QueryExecutor", "刚启动地图自动查周边网点。。");
			BankBranchMapController.getInstance().surroundingReady = false;
			BankBranchMapController.getInstance().pending = true;
		}else{
			Logger.debug("QueryExecutor", "非刚启动地图，执行查询。。");
			BankBranchMapController.getInstance().pending = false;
		}
		// A null listener ends the call after a warning, with no query run.
		if (listener == null) {
			Logger.warn("QueryExecutor", "No query result listener.");
			return;
		} else if (query == null || query.getSearchMode() == null) {
			listener.onResult4(query, new FrameworkException("系统错误，请联系客服！"));
			return;
		}
		Logger.debug("QueryExecutor", query.toString());
		if(!AppContext.isNetworkAvailable()){
			listener.onResult4(query, new FrameworkException("您的网络环境不给力，请重试！"));
		} else {
			schedule(new Runnable() {
				public void run() {
					try {
						PagedResult result = null;
						
						// Modes outside the four cases leave result null, and it is still merged.
						switch (query.getSearchMode()) {
							case SURROUNDING:  
							case POI_SURROUNDING:
								// Surrounding searches need a center whose latitude and longitude
								// are both above zero. Returning from run skips the merge and the
								// success callback.
								if (query.getCenter() == null || query.getCenter().getLatitude() <= 0 || query.getCenter().getLongitude() <= 0) {
									listener.onResult4(query, new FrameworkException("未知当前位置，无法获得周边网点！"));
									return;
								}
								result = dataSource.takeQueueNumber(query.getCenter(), query.getRadius(), query.getBranchType());
								break;
							case KEYWORD:
							case POI_KEYWORD:
								if (query.getKeyword() == null || query.getKeyword().length() == 0) {
									listener.onResult4(query, new FrameworkException("关键字不能为空，请输入。"));
									return;
								}
								// 查询全市范围。
								if (query.getArea() == null || query.getArea().getId() <= 0) {
									// Keyword searches also need an area with a positive id. The
									// keyword is checked first, so an empty keyword with no area
									// reports only the keyword error.
									listener.onResult4(query, new FrameworkException("请先选择您要查找的城市。"));
									return;
								}
								// The query's page number selects which page of keyword results is
								// fetched.
								result = dataSource.queryQueueNumber(query.getArea(), query.getKeyword(), query.getBranchType(), query.getPageNo());
								break;
							default:
								break;
						}
						
						// 合并搜索结果。
						query.mergeBranchResult(result);
						
						listener.onResult4(query, null);
					} catch (FrameworkException e) {
						Logger.error("QueryExecutor", "Failed to query branches",e);
						listener.onResult4(query, e);
					}
				}
			});
		}
		
	}
	
	/**
	 * Queries provinces.
	 * 
	 */
	public void loadProvinces(final AreaChooserAdapter adapter, final Map<Integer, Area> areas) {
		// Provinces are delivered with a null area argument, whereas loadCities passes the parent
		// area.
		if(!AppContext.isNetworkAvailable()){
			adapter.onCitiesLoaded(null, null, new FrameworkException("您的网络环境不给力，请重试！"));
		}else{
			schedule(new Runnable() {
				public void run() {
					try {
						List<Area> list = dataSource.listBranches();
						adapter.onCitiesLoaded(null, list, null);
					} catch (FrameworkException e) {
						Logger.error("QueryExecutor", "Failed to load provinces", e);
						adapter.onCitiesLoaded(null, null, e);
					}
				}
			});
		}
	}
	
	/**
	 * Queries areas in the specified parent area.
	 * 
	 */
	public void loadCities(final AreaChooserAdapter adapter, final Area area) {
		// area must be non-null, since its id is read inside the task.
		if(!AppContext.isNetworkAvailable()){
			adapter.onCitiesLoaded(area, null, new FrameworkException("您的网络环境不给力，请重试！"));
		}else{
			schedule(new Runnable() {
				public void run() {
					try {
						List<Area> list = dataSource.listBranchesByType(area.getId());
						adapter.onCitiesLoaded(area, list, null);
					} catch (FrameworkException e) {
						Logger.error("QueryExecutor", "Failed to load cities", e);
						adapter.onCitiesLoaded(area, null, e);
					}
				}
			});
		}
	}
	
	/**
	 * Sends a message to the handler.
	 */
	private void postMessage(int what, Object obj) {
		// obtainMessage stores what and obj in a Message bound to the handler, and sendMessage
		// queues it on that handler's looper.
		MapStateHolder.getInstance().getHandler().sendMessage(MapStateHolder.getInstance().getHandler().obtainMessage(what, obj));
	}
	
	

    /**
     * The interface which is used to receive the data processing result.
     *
     */
    public interface ResultCallback {

        /**
         * Called when the operation is finished.
         * 
         * @param result
         *            result
         * @param e
         *            exception
         */
        public void onResult(Object result, FrameworkException e);

    }
    
    /**
     * 根据网点、业务类型和排队记录获取凭号。
     * 
     * @param branch
     *            网点
     * @param business
     *            业务类型
     * @param queueRecord
     *            排队记录
     * @param callback
     *            回调
     */
    public void loadBusinessTypes(final QueueBranch branch, final Business business, final QueueRecord queueRecord, final ResultCallback callback) {
        // Schedules at once without a network check. Every outcome, including an exception,
        // reaches the callback on the executor thread.
        schedule(new Runnable() {
            public void run() {
                try {
                    Ticket ticket = dataSource.makeAppointment(business, branch, queueRecord);
                    callback.onResult(ticket, null);
                } catch (FrameworkException e) {
                    callback.onResult(null, e);
                }
            }
        });
    }
    
    
    
    /**
     * 查询网点详情。
     * 
     * @param branch
     *            网点
     * @param callback
     *            回调
     */
    public void queryOutletDetail(final QueueBranch branch, final ResultCallback callback) {
        schedule(new Runnable() {
            public void run() {
                try {
                	QueueBranch qb = dataSource.queryOutletDetail(branch);
                    callback.onResult(qb, null);
                } catch (FrameworkException e) {
                    callback.onResult(null, e);
                }
            }
        });
    }
    
    /**
     * 查询历史取号记录。
     * 
     * @param customer
     *            客户信息
     * @param callback
     *            回调
     */
    public void queryTicketList(final CustomerInfo customer, final ResultCallback callback) {
    	if(!AppContext.isNetworkAvailable()){
    		callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
		}else{
			schedule(new Runnable() {
	            public void run() {
	                try {
	                    List<Ticket> list = dataSource.listTickets(customer);
	                    callback.onResult(list, null);
	                } catch (FrameworkException e) {
	                    Logger.error("QueryExecutor","Failed to query queuing tickets", e);
	                    callback.onResult(null, e);
	                }
	            }
	        });
		}
      
    }
    
    /**
     * 取消预约。
     * 
     * @param ticket
     *            候选凭号
     * @param callback
     *            回调
     */
    public void queryTicket(final Ticket ticket, final ResultCallback callback) {
    	if(!AppContext.isNetworkAvailable()){
    		callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
		} else{
			schedule(new Runnable() {
	            public void run() {
	                try {
	                    // The callback receives the Ticket returned by cancelAppointment, not the
	                    // ticket passed in.
	                    Ticket svcTicket = dataSource.cancelAppointment(ticket);
	                    callback.onResult(svcTicket, null);
	                } catch (FrameworkException e) {
	                	Logger.error("QueryExecutor","Failed to load ticket", e);
	                    callback.onResult(null, e);
	                }
	            }
	        });
		}
    }
    
    /**
     * 提交网点的排队记录。
     * 
     * @param branch
     *            网点
     * @param record
     *            排队记录
     * @param callback
     *            回调
     */
    public void loadBusinessTypesByRecord(final QueueBranch branch, final QueueRecord record,
            final ResultCallback callback) {
        schedule(new Runnable() {
            public void run() {
                try {
                	dataSource.confirmTimeSlot(branch, record);
                    // Whatever confirmTimeSlot returns is ignored, so success is signalled by a
                    // null result together with a null error.
                    callback.onResult(null, null);
                } catch (FrameworkException e) {
                	Logger.error("QueryExecutor", "Failed to load BusinessTypes", e);
                    callback.onResult(null, e);
                }
            }
        });
    }

	/**
     * Performs a task.
     * 
     * @param r
     *            task
     */
    private void schedule(Runnable r) {
        // Every task waits SLEEPING and then runs on the single executor thread, so tasks
        // submitted one after another complete in submission order. After shutdown, new tasks are
        // rejected with RejectedExecutionException.
        executor. schedule(r, SLEEPING, TimeUnit.MILLISECONDS);
    }
	
	
	/**
     * Shuts down query executor and releases related resource.
     */
    public synchronized static void shutdown() {
        // Under the default ScheduledThreadPoolExecutor policy, tasks already scheduled still run
        // after shutdown. Clearing instance makes the next getInstance build a new executor and
        // data source.
        if (instance != null) {
            instance.executor.shutdown();
            ResourceManager.releaseAll();
            instance = null;
        }
    }

	
}
