/*
 * Task that lists the districts of one province. runTask builds a new DistrictListRequest and sets
 * its Prov_AtnmsRgon_Cd to the value given at construction. It then passes the request to
 * listDistricts on the backend from SocialSecurityRequest.backendOf.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.symetor.ysh.business.socialSecurity.model.DistrictListRequest;

class DistrictListTask extends ResultTask
{
    final SocialSecurityRequest service;
    /**
     * The province code, stored exactly as given; null is not checked.
     */
    final String value;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3OTAz");
    }

    DistrictListTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener, String value)
    {
        super(listener);
        this.service = service;
        this.value = value;
    }

    @Override
    protected Object runTask() throws FrameworkException
    {
        DistrictListRequest request = new DistrictListRequest();
        request.Prov_AtnmsRgon_Cd = value;
        return SocialSecurityRequest.backendOf(service).listDistricts(request);
    }
}
