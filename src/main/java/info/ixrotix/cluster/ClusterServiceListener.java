/*
 * Starts an RMI registry in this JVM on the configured cluster port when the web application
 * starts, unless the configuration marks this node standalone. It binds the user and assertion
 * services in that registry under their service names. On shutdown it unexports the services and
 * the registry, and the fields carry these objects from start to shutdown.
 */
package info.ixrotix.cluster;

import info.ixrotix.sso.SSOConfig;
import info.ixrotix.sso.message.SSOMessageResource;

import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.servlet.ServletContextListener;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;

/**
 * Serves UserService and AssertionService to the other cluster nodes unless this node is standalone.
 */
public class ClusterServiceListener implements ServletContextListener {

    private Registry registry = null;
    private UserServiceImpl userService = null;
    private AssertionServiceImpl assertionService = null;

    public void contextInitialized(ServletContextEvent event) {
        try {
            // In standalone mode the fields stay null, which tells contextDestroyed there is
            // nothing to release.
            if (!SSOConfig.isClusterStandalone()) {
                registry = LocateRegistry.createRegistry(SSOConfig.getClusterPort());
                userService = new UserServiceImpl();
                assertionService = new AssertionServiceImpl();
                registry.rebind(UserService.SERVICE_NAME, userService);
                registry.rebind(AssertionService.SERVICE_NAME, assertionService);
            }
        } catch (Exception e) {
            String message = SSOMessageResource.getMessage("6401");
            Logger.getRootLogger().error(message, e);
            // Rethrown unchecked, so a failure creating the registry or binding a service stops
            // the context from starting.
            throw new IllegalStateException(message, e);
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
        try {
            if (registry != null) {
                // Passing true unexports even while calls are in progress; the registry goes last,
                // after the services bound in it.
                UnicastRemoteObject.unexportObject(userService, true);
                UnicastRemoteObject.unexportObject(assertionService, true);
                UnicastRemoteObject.unexportObject(registry, true);
                registry = null;
            }
        } catch (NoSuchObjectException e) {
            Logger.getRootLogger().error(SSOMessageResource.getMessage("6402"), e);
        }
    }

}
