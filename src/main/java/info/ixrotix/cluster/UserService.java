/*
 * Declares remote operations over a user map: add a user name with a relation id, remove by user
 * name or by relation id, read the whole map, or replace it. Each may throw RemoteException.
 */
package info.ixrotix.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface UserService extends Remote {

    public static final String SERVICE_NAME = "UserService";

    public boolean add(String userName, String relationId) throws RemoteException;

    public boolean remove(String userName) throws RemoteException;

    public boolean removeByRelationId(String relationId) throws RemoteException;

    public Map<String, String> get() throws RemoteException;

    public void set(Map<String, String> users) throws RemoteException;

}
