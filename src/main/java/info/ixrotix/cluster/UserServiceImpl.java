/*
 * Remote object that applies UserService calls to the LoginManager returned by getInstance. Each
 * method fetches that instance and performs one LoginManager operation, then logs an info message
 * looked up by code. On any exception it logs an error and rethrows it as RemoteException carrying
 * the message for that method. All methods except removeByRelationId are synchronized on this
 * object, so those calls run one at a time.
 */
package info.ixrotix.cluster;

import info.ixrotix.sso.helper.LoginManager;
import info.ixrotix.sso.message.SSOMessageResource;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserServiceImpl extends UnicastRemoteObject implements UserService {

    private static final long serialVersionUID = -6535611897365424355L;

    /**
     * Exports the object on an anonymous port chosen by the RMI runtime as soon as it is
     * constructed.
     */
    public UserServiceImpl() throws RemoteException {
        super();
    }

    /**
     * Exports on the given port; 0 lets the runtime choose one.
     */
    public UserServiceImpl(int port) throws RemoteException {
        super(port);
    }

    /**
     * Exports on the given port using the supplied socket factories for client and server
     * connections.
     */
    public UserServiceImpl(int port, RMIClientSocketFactory csf,
            RMIServerSocketFactory ssf) throws RemoteException {
        super(port, csf, ssf);
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.UserService#add(java.lang.String, java.lang.String)
     */
    @Override
    public synchronized boolean add(String userName, String relationId) throws RemoteException {
        try {
            LoginManager lm = LoginManager.getInstance();
            // A user who is already logged in is left as is, so a repeated add keeps the first
            // relation id; true is returned either way.
            if (!lm.isLoggedIn(userName)) {
                lm.add(userName, relationId);
            }
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6206"));
            return true;
        } catch (Exception e) {
            // Any failure, including a runtime exception from LoginManager, is logged and reported
            // to the caller as RemoteException.
            String message = SSOMessageResource.getMessage("6201");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.UserService#remove(java.lang.String)
     */
    @Override
    public synchronized boolean remove(String userName) throws RemoteException {
        try {
            LoginManager lm = LoginManager.getInstance();
            // Removing a user who is not logged in does nothing and still returns true.
            if (lm.isLoggedIn(userName)) {
                lm.remove(userName);
            }
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6207"));
            return true;
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6202");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }
    
    /* (non-Javadoc)
     * @see info.ixrotix.cluster.UserService#removeByRelationId(java.lang.String)
     */
    @Override
    public boolean removeByRelationId(String relationId) throws RemoteException {
        try {
            LoginManager lm = LoginManager.getInstance();
            lm.removeById(relationId);
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6208"));
            return true;
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6203");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.UserService#get()
     */
    @Override
    public synchronized Map<String, String> get() throws RemoteException {
        try {
            LoginManager lm = LoginManager.getInstance();
            // Returns the map LoginManager gives back, which RMI then serializes to the remote
            // caller.
            Map<String, String> map = lm.getMap();
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6209"));
            return map;
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6204");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.UserService#set(java.util.Map)
     */
    @Override
    public synchronized void set(Map<String, String> users) throws RemoteException {
        try {
            LoginManager lm = LoginManager.getInstance();
            // Hands the received map straight to LoginManager.setMap.
            lm.setMap(users);
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6210"));
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6205");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

}
