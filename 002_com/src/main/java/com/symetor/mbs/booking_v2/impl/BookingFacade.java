/*
 * Turns every blocking BookingApi call into a fire-and-forget request whose outcome goes to a
 * FrameworkCallbacks.FieldListener. Callers get the shared facade from getInstance, which builds
 * one BookingServiceImpl and keeps it for all later requests. Each *Async method first asks
 * AppContext whether the network is up. When it is not, the method reports an error to the
 * listener straight away. Otherwise it hands runTask a ResultTask whose execute makes the matching
 * api call.
 */
package com.symetor.mbs.booking_v2.impl;

import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * Runs booking API calls as background tasks; when the network is
 * unavailable the listener is told so instead.
 */
public class BookingFacade extends FrameworkCallbacks {

	/**
	 * This is assigned once in the private constructor and read by every task's execute, so all
	 * requests share one implementation object.
	 */
	private BookingApi api = null;
	
	/**
	 * This stays null until the first getInstance call.
	 */
	private static BookingFacade instance = null;
	
	
    private BookingFacade(){
		api = new BookingServiceImpl();
	}  
	  
    /**
     * The first call constructs the facade, and every later call returns that same object, so all
     * callers share the same api.
     */
    public static BookingFacade getInstance(){  
        if(instance == null){  
        	instance = new BookingFacade();  
        }  
        return instance;  
    } 

    /**
     * The same steps hold for every *Async method below. When offline, a FrameworkException with a
     * user-facing "network is poor, please retry" message goes to fd on the caller's own thread,
     * and no task is started. If fd is null, the offline case ends silently with no signal at all.
     */
    public void getRecordAsync(final int key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		// When online, the api call happens inside execute rather than here. The key is final so
		// the anonymous ResultTask can capture it. A FrameworkException thrown by the api
		// propagates out of execute into the ResultTask machinery.
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.getRecord(key);
			}
		});
	}

    /**
     * This takes the same int key as getRecordAsync but calls loadRecord instead.
     */
    public void loadRecordAsync(final int key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.loadRecord(key);
			}
		});
	}

    
    public void fetchBranchAsync(final String searchContent, final String longitude,final String latitude,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.fetchBranch(searchContent,longitude,latitude);
			}
		});
	}

    /**
     * The three strings are forwarded by position, so phoneno lands in loadPlan's branchId slot,
     * branchId in businessCode and bankAccountNo in serviceCode.
     */
    public void loadPlanAsync(final String phoneno,final String branchId, final String bankAccountNo,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.loadPlan(phoneno,branchId,bankAccountNo);
			}
		});
	}

    
    /**
     * This takes no input. The JSONObject returned by getConfig becomes the task's result.
     */
    public void getConfigAsync(FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.getConfig();
			}
		});
	}  
    
    /**
     * The request is sent through api.uploadImage. The result is the Map that call returns.
     */
    public void submitBookingAsync(final BookingRequest key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.uploadImage(key);
			}
		});
	}    
    
    public void cancelBookingAsync(final BookingRequest key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.cancelBooking(key);
			}
		});
	}  
    public void queryTextAsync(final String key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.queryText(key);
			}
		});
	}  
    
    /**
     * Unlike the other async methods, the listener comes first here and the key second.
     */
    public void findCategoryAsync(FrameworkCallbacks.FieldListener fd,final String key) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.findCategory(key);
			}
		});
	}  
    
    /**
     * This forwards by position into checkAvailability. logonPhoneNo fills branchId, branchId
     * fills businessType and bankAccountNo fills serviceType.
     */
    public void checkAvailabilityAsync(final String logonPhoneNo, final String branchId,final String bankAccountNo,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.checkAvailability(logonPhoneNo,branchId,bankAccountNo);
			}
		});
	}  
    
    /**
     * The three codes pass through unchanged, in order.
     */
    public void reserveSlotAsync(final String code1, final String code2,final String code3,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.reserveSlot(code1,code2,code3);
			}
		});
	}     
    
    /**
     * This is one of four query wrappers (with queryDetail, queryInfo and querySummary) whose
     * results are HashMap<String,String>.
     */
    public void queryStatusAsync(final BookingInfo key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.queryStatus(key);
			}
		});
	}   
    
    public void queryDetailAsync(final BookingSummary key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.queryDetail(key);
			}
		});
	}      
 
    public void listItemsAsync(final String searchString,
			final String arrayText, final String mapPageName,
			final String pagename, final String slidingWindowState,
			FrameworkCallbacks.FieldListener fd) {
		// The fully qualified name points to the same AppContext imported above, so this is the
		// usual network check.
		if (!com.solvodor.framework.util.AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				// The five strings are passed in order. Here they are named arrayText, pagename
				// and slidingWindowState, while the api signature uses string, string3 and
				// string4.
				return api.listItems(searchString,arrayText,mapPageName,pagename,slidingWindowState);
			}
		});
	}
    
    
    /**
     * The result is the List<String> returned by listNames for the given search string.
     */
    public void listNamesAsync(final String searchString,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.listNames(searchString);
			}
		});
	}   
    
 
    
   public void queryInfoAsync(final BookingForm key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.queryInfo(key);
			}
		});
	}   
   
    
  public void querySummaryAsync(final FormState key,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				return api.querySummary(key);
			}
		});
	}   
    
  
  /**
   * code3 and code4 go into submitBranchBooking's longitude and latitude positions, in that order.
   */
  public void submitBranchBookingAsync(final BranchDetail key, final String code3, final String code4,
			FrameworkCallbacks.FieldListener fd) {
		if (!AppContext.isNetworkAvailable()) {
			if (fd != null) {
				fd.onResult(
						null,
						new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(fd) {
			
			@Override
			protected Object execute() throws FrameworkException {
				// The BranchDetail key is passed through as-is, along with the two strings.
				return api.submitBranchBooking(key,code3,code4);
			}
		});
	}     
   
}
