/*
 * Sends a login or logout to each configured cluster node in turn, by looking up that node's
 * remote UserService and calling it.
 */
package info.ixrotix.cluster;

import info.ixrotix.sso.SSOConfig;
import info.ixrotix.sso.util.ResourceParseException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * Tells the other cluster nodes that sso_config.xml lists of logins and logouts.
 */
public class UserServiceWrapper {

    public static void add(String user, String relationId) throws ResourceParseException,
            MalformedURLException, RemoteException, NotBoundException {
        for (Iterator itr = SSOConfig.getClusterNodeList().iterator(); itr.hasNext();) {
            // Nodes are called in list order; the first lookup or remote failure propagates and
            // leaves the later nodes uncalled.
            lookup(itr.next()).add(user, relationId);
        }
    }

    public static void remove(String user) throws ResourceParseException, MalformedURLException,
            RemoteException, NotBoundException {
        for (Iterator itr = SSOConfig.getClusterNodeList().iterator(); itr.hasNext();) {
            lookup(itr.next()).remove(user);
        }
    }

    private static UserService lookup(Object node) throws MalformedURLException, RemoteException,
            NotBoundException {
        // Builds an RMI URL from the node entry; for example, host:1099 gives //host:1099/
        // followed by the service name.
        return (UserService) Naming.lookup(new StringBuilder("//").append(node).append("/")
                .append(UserService.SERVICE_NAME).toString());
    }

}
