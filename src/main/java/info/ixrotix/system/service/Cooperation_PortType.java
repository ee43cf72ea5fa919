/*
 * Single remote operation mapping a request string to an artifact string.
 */
package info.ixrotix.system.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 依頼ストア Web サービス
 */
public interface Cooperation_PortType extends Remote
{
    public String getArtifact(final String request)
        throws RemoteException;
}
