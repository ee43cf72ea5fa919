/*
 * Exposes the shared assertion store over RMI so other cluster nodes can add, remove, read and
 * replace this node's assertions. Each remote call delegates to the AssertionManager singleton and
 * writes a bundled info message on success. On any exception it logs a bundled error message and
 * rethrows it as a RemoteException carrying that message and the cause. Every method is
 * synchronized on this remote object, so calls from different nodes run one at a time here, and
 * the manager applies its own locking as well.
 */
package info.ixrotix.cluster;

import info.ixrotix.sso.AssertionManager;
import info.ixrotix.sso.message.SSOMessageResource;
import info.ixrotix.sso.util.ResourceUtils;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import org.apache.log4j.Logger;

public class AssertionServiceImpl extends UnicastRemoteObject implements AssertionService {

    private static final long serialVersionUID = 4630218571905523640L;

    /**
     * Each constructor exports the object through UnicastRemoteObject; this one uses an anonymous
     * port chosen by the RMI runtime.
     */
    public AssertionServiceImpl() throws RemoteException {
        super();
    }

    /**
     * Exports on the given port; zero lets the runtime pick one.
     */
    public AssertionServiceImpl(int port) throws RemoteException {
        super(port);
    }

    /**
     * Exports on the given port, using the supplied client and server socket factories for the RMI
     * connections.
     */
    public AssertionServiceImpl(int port, RMIClientSocketFactory csf,
            RMIServerSocketFactory ssf) throws RemoteException {
        super(port, csf, ssf);
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.AssertionService#put(java.lang.String, java.lang.String)
     */
    @Override
    public synchronized void put(String assertionXml, String relationId) throws RemoteException {
        try {
            AssertionManager am = AssertionManager.getInstance();
            // The relation id is a hex string that is decoded into the handle bytes, so "0a1b"
            // becomes {0x0a, 0x1b}. A non-hex id or unparsable XML lands in the catch and reaches
            // the caller as a RemoteException.
            am.put(ResourceUtils.toHexByteArray(relationId), AssertionManager.toSAMLAssertion(assertionXml));
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6307"));
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6301");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.AssertionService#remove(byte[])
     */
    @Override
    public synchronized void remove(byte[] handle) throws RemoteException {
        try {
            AssertionManager am = AssertionManager.getInstance();
            // Removes the assertion stored under this raw handle, together with every ID entry
            // that points at it.
            am.remove(handle);
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6308"));
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6302");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.AssertionService#remove(java.lang.String)
     */
    @Override
    public synchronized void remove(String id) throws RemoteException {
        try {
            AssertionManager am = AssertionManager.getInstance();
            // Here the key is the SAML assertion ID; an unknown ID leaves the store unchanged and
            // still logs success.
            am.remove(id);
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6309"));
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6303");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.AssertionService#getAssertionMap()
     */
    @Override
    public synchronized Map<String, String> getAssertionMap() throws RemoteException {
        try {
            AssertionManager am = AssertionManager.getInstance();
            // The manager returns a read-only view keyed by hex handle, and RMI serializes it to
            // the caller, so changes made remotely cannot reach this node's map.
            Map<String, String> map = am.getAssertionMap();
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6310"));
            return map;
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6304");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.AssertionService#getHandleMap()
     */
    @Override
    public synchronized Map<String, String> getHandleMap() throws RemoteException {
        try {
            AssertionManager am = AssertionManager.getInstance();
            // Same as above, for the map from assertion ID to hex handle.
            Map<String, String> map = am.getHandleMap();
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6311"));
            return map;
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6305");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

    /* (non-Javadoc)
     * @see info.ixrotix.cluster.AssertionService#setMap(java.util.Map, java.util.Map)
     */
    @Override
    public synchronized void setMap(Map<String, String> assertionMap, Map<String, String> handleMap) throws RemoteException {
        try {
            AssertionManager am = AssertionManager.getInstance();
            // Replaces both maps wholesale and reschedules expiry for every stored assertion that
            // parses.
            am.setMap(assertionMap, handleMap);
            Logger.getRootLogger().info(SSOMessageResource.getMessage("6312"));
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6306");
            Logger.getRootLogger().error(message, e);
            throw new RemoteException(message, e);
        }
    }

}
