/*
 * Declares the remote operations of a cluster assertion store. An assertion XML string can be
 * stored under a relation id and removed by a byte handle or by relation id. Two string maps can
 * be read, or both replaced in one call.
 */
package info.ixrotix.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface AssertionService extends Remote {

    public static final String SERVICE_NAME = "AssertionService";

    public void put(String assertionXml, String relationId)
            throws RemoteException;

    public void remove(byte[] handle) throws RemoteException;

    public void remove(String relationId) throws RemoteException;

    public Map<String, String> getAssertionMap() throws RemoteException;

    public Map<String, String> getHandleMap() throws RemoteException;

    public void setMap(Map<String, String> assertionMap, Map<String, String> handleMap) throws RemoteException;

}
