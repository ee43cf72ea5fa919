package info.ixrotix.system.service;

import java.rmi.RemoteException;

/**
 * 依頼ストア Web サービス
 */
public class CooperationImpl implements Cooperation_PortType
{
    /**
     * Server-side implementation of the same operation that clients call through the stub.
     */
    public String getArtifact(final String request)
        throws RemoteException
    {
        final String result = null;
        return result;
    }
}
