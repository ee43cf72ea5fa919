/*
 * Checks co-srv's cluster services through its own RMI registry. Login changes made through
 * UserServiceWrapper must show in LoginManager. With the listener stopped, such changes must fail.
 * Assertions put, removed or replaced through the remote AssertionService must show in the local
 * AssertionManager. Every test relies on start having brought up the shared co-srv instance first.
 */
package info.ixrotix.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.ixrotix.CoSrv;
import info.ixrotix.sso.AssertionManager;
import info.ixrotix.sso.helper.LoginManager;
import info.ixrotix.sso.util.AssertionGenerator;
import info.ixrotix.sso.util.ResourceUtils;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.EventListener;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.SAMLAssertion;
import org.opensaml.artifact.SAMLArtifactType0001;

/**
 * Jobs 11 and 12: the services that co-srv's ClusterServiceListener binds at the test registry port 18099, where
 * the test settings make co-srv its own peer.
 */
public class ClusterTest {

    @BeforeClass
    public static void start() throws Exception {
        // Starting co-srv runs its listeners, which bind the services looked up here.
        CoSrv.start();
    }

    @Test
    public void loginsReachThePeer() throws Exception {
        UserServiceWrapper.add("ivan", "relation-ivan");
        assertTrue(LoginManager.getInstance().isLoggedIn("ivan"));
        UserServiceWrapper.remove("ivan");
        assertFalse(LoginManager.getInstance().isLoggedIn("ivan"));
    }

    @Test
    public void unreachablePeerFails() throws Exception {
        ClusterServiceListener listener = null;
        // The listener is taken from the web app's event listeners so that it can be stopped and
        // restarted; if none is found, the later call throws NullPointerException.
        for (EventListener l : CoSrv.start().getEventListeners()) {
            if (l instanceof ClusterServiceListener) {
                listener = (ClusterServiceListener) l;
            }
        }
        // Once the services are unbound there is no peer, so add must throw RemoteException before
        // jack is logged in.
        listener.contextDestroyed(null);
        try {
            UserServiceWrapper.add("jack", "relation-jack");
            fail();
        } catch (RemoteException e) {
            assertFalse(LoginManager.getInstance().isLoggedIn("jack"));
        } finally {
            // This is restarted in finally because the other tests share the instance and need the
            // services bound.
            listener.contextInitialized(null);
        }
    }

    @Test
    public void assertionsThroughTheRegistry() throws Exception {
        AssertionService service = (AssertionService) Naming.lookup("//localhost:18099/" + AssertionService.SERVICE_NAME);
        assertTrue(service instanceof AssertionServiceImpl_Stub);

        AssertionManager am = AssertionManager.getInstance();
        byte[] handle = ((SAMLArtifactType0001) AssertionGenerator.generateAssertion("sp", "judy", null))
                .getAssertionHandle();
        SAMLAssertion assertion = am.get(handle);
        // Removing by handle through the stub must also drop the local copy, which shows that the
        // stub reaches this same AssertionManager.
        service.remove(handle);
        assertNull(am.get(handle));

        // put takes the assertion as XML text and the handle as hex, the forms the remote maps
        // hold.
        service.put(assertion.toString(), ResourceUtils.toHexString(handle));
        assertEquals(assertion.getId(), am.get(handle).getId());
        // Both maps are read before the removal so that setMap can restore them afterwards.
        Map<String, String> assertions = service.getAssertionMap();
        Map<String, String> handles = service.getHandleMap();
        assertEquals(ResourceUtils.toHexString(handle), handles.get(assertion.getId()));

        // Removing by assertion ID must clear the handle lookup too.
        service.remove(assertion.getId());
        assertNull(am.get(handle));
        service.setMap(assertions, handles);
        assertEquals(assertion.getId(), am.get(assertion.getId()).getId());
    }
}
