/*
 * Declares the branch map's backend operations: looking up a location or branch by id and bank
 * category, building and submitting a request with an appointment, fetching a queue record,
 * searching by region and keyword or around a location, and transforming text. Every method
 * reports failure by throwing FrameworkException.
 */
package com.symetor.mbs.nt_branchmap_v2.component.service;

import com.symetor.common.ui.region.City;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.CustomerContact;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.QueueRecord;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.solvodor.framework.exception.FrameworkException;

public interface BranchQueryService {

	GeoLocation loadLocation(int id, MapEnums.BankCategory category) throws FrameworkException;
	
	BranchEntry loadBranch(int id, MapEnums.BankCategory category) throws FrameworkException;
	
	BranchDetail buildRequest(BranchDetail request) throws FrameworkException;
	
	void submitRequest(BranchDetail request, BranchAppointment appointment)
			throws FrameworkException;
	
	QueueRecord fetchPage(CustomerContact customer, BranchDetail request,
			BranchAppointment appointment) throws FrameworkException;
	
	/**
	 * Region search is paged through pageNo. Nearby search instead takes a location and an int
	 * bracket, and has no page argument.
	 */
	SearchResult searchRegion(City selectedCity, String keyword,
			MapEnums.BankCategory category, int pageNo)throws FrameworkException;
	
	SearchResult searchNearby(GeoLocation location, int bracket,
			MapEnums.BankCategory category) throws FrameworkException;
	
	String transformText(String text) throws FrameworkException;
	
}
