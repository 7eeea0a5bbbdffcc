/*
 * Lazily created singleton that gives callers listener-based access to PersonalAssertApi, fixed to
 * PersonalAssertNetBankServiceImpl at construction. Each public method first checks network
 * availability and reports an error straight to the listener when offline. Otherwise it wraps the
 * matching api call in a ResultTask built with that listener and hands it to runTask from
 * FrameworkCallbacks.
 */
package com.symetor.mbs.personalassert.service;

import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.model.AssetItem;
import com.symetor.mbs.personalassert.netbank.PersonalAssertNetBankServiceImpl;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

import java.util.Map;

public class PersonalAssertService extends FrameworkCallbacks{
	private static PersonalAssertService instance = null;
	
	private PersonalAssertService(){
		api = new PersonalAssertNetBankServiceImpl();
	}
	/**
	 * Because the method is synchronized, concurrent first calls create only one instance.
	 */
	public static synchronized PersonalAssertService getInstance(){
		if(instance == null){
			instance = new PersonalAssertService();
		}
		return instance;
	}
	
	/**
	 * Field initializers run before the constructor body, so this null assignment happens first
	 * and the constructor's assignment is the one that remains.
	 */
	private PersonalAssertApi api = null;
	
	public void queryDetails(final Map<String, String> params, final int currentPage, final int pageSize, FieldListener listener) {
		// When offline, the listener is called on the calling thread with a null result and a
		// FrameworkException, and no task is created; with a null listener the call simply
		// returns.
		if (!AppContext.isNetworkAvailable()) {
			if(listener!=null){
				listener.onResult(null, new FrameworkException("\u60a8\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01"));
			}
			return;
		}
		// The arguments are final because the anonymous task captures them. loadResult makes the
		// actual api call when the task runs and returns its result as an Object.
		final ResultTask task = new ResultTask(listener) {
			@Override
			protected Object loadResult() throws FrameworkException {
				return api.queryDetails(params, currentPage, pageSize);
			}
		};
		runTask(task);
	}
	/**
	 * Same as queryDetails except that the task calls api.queryDetailPage.
	 */
	public void queryDetailPage(final Map<String, String> params, final int currentPage, final int pageSize, FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if(listener!=null){
				listener.onResult(null, new FrameworkException("\u60a8\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01"));
			}
			return;
		}
		final ResultTask task = new ResultTask(listener) {
			@Override
			protected Object loadResult() throws FrameworkException {
				return api.queryDetailPage(params, currentPage, pageSize);
			}
		};
		runTask(task);
	}
	/**
	 * The detail is captured by reference, so changes made to it before the task runs are what
	 * api.saveDetail receives.
	 */
	public void saveDetail(final AssetDetail detail, FieldListener listener){
		if (!AppContext.isNetworkAvailable()) {
			if(listener!=null){
				listener.onResult(null, new FrameworkException("\u60a8\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01"));
			}
			return;
		}
		final ResultTask task = new ResultTask(listener) {
			@Override
			protected Object loadResult() throws FrameworkException {
				return api.saveDetail(detail);
			}
		};
		runTask(task);
	}
	public void getDefaultAssetItem(FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if(listener!=null){
				listener.onResult(null, new FrameworkException("\u60a8\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01"));
			}
			return;
		}
		final ResultTask task = new ResultTask(listener) {
			@Override
			protected Object loadResult() throws FrameworkException {
				return api.getDefaultAssetItem();
			}
		};
		runTask(task);
	}
	
	/**
	 * Same offline check and task pattern, with the captured item passed to api.saveAssetItem.
	 */
	public void saveAssetItem(final AssetItem assetItem, FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if(listener!=null){
				listener.onResult(null, new FrameworkException("\u60a8\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01"));
			}
			return;
		}
		final ResultTask task = new ResultTask(listener) {
			@Override
			protected Object loadResult() throws FrameworkException {
				return api.saveAssetItem(assetItem);
			}
		};
		runTask(task);
	}
	/**
	 * orderNo is passed on without checks, so a null or empty value reaches api.loadDetail as it
	 * is.
	 */
	public void loadDetail(final String orderNo, FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if(listener!=null){
				listener.onResult(null, new FrameworkException("\u60a8\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01"));
			}
			return;
		}
		final ResultTask task = new ResultTask(listener) {
			@Override
			protected Object loadResult() throws FrameworkException {
				return api.loadDetail(orderNo);
			}
		};
		runTask(task);
	}
	/**
	 * As with saveDetail, the captured detail is read only when the task runs api.getReceipt.
	 */
	public void getReceipt(final AssetDetail detail,FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if(listener!=null){
				listener.onResult(null, new FrameworkException("\u60a8\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01"));
			}
			return;
		}
		final ResultTask task = new ResultTask(listener) {
			@Override
			protected Object loadResult() throws FrameworkException {
				return api.getReceipt(detail);
			}
		};
		runTask(task);
	}

}
