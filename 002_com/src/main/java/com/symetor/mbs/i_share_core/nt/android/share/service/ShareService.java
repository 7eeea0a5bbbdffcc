/*
 * Contract for the two share calls, fetching a user's shareable contacts and submitting a share,
 * each reporting problems as FrameworkException.
 */
package com.symetor.mbs.i_share_core.nt.android.share.service;

import com.symetor.mbs.i_share_core.nt.android.share.model.ContactInfo;
import com.symetor.mbs.i_share_core.nt.android.share.model.ShareRequest;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

public interface ShareService {
	public List<ContactInfo> queryContacts(String userId) throws FrameworkException;

	public void sendShare(ShareRequest shareRequestDto) throws FrameworkException;
}
