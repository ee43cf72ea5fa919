/*
 * Declares the locator contract: the current endpoint address, plus two ways to obtain the port,
 * from that address or from a given URL.
 */
package info.ixrotix.system.service;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * 依頼ストアサービス。
 */
public interface CooperationService extends Service
{
    public String getCooperationAddress();

    public Cooperation_PortType getCooperation()
        throws ServiceException;

    public Cooperation_PortType getCooperation(final URL portAddress)
        throws ServiceException;
}
