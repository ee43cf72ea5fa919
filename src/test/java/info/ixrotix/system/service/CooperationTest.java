/*
 * Calls the Cooperation SOAP service of the shared co-srv through CooperationClient. The returned
 * string must parse as a type 0001 artifact that the receiver accepts, logging the user in, and an
 * empty user name must yield null. The tests also check that the WSDL served at the address names
 * the locator's service, and that a malformed address fails when the client is built.
 */
package info.ixrotix.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import info.ixrotix.CoSrv;
import info.ixrotix.sso.helper.LoginManager;

import java.net.URL;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.artifact.SAMLArtifactType0001;

/**
 * Job 5: the Cooperation SOAP service of the running co-srv issues artifacts that its receiver resolves.
 */
public class CooperationTest {

    private static final String ADDRESS = CoSrv.URL + "/soap/Cooperation";

    @BeforeClass
    public static void start() throws Exception {
        CoSrv.start();
    }

    @Test
    public void issuedArtifactLogsTheUserIn() throws Exception {
        CooperationClient client = new CooperationClient(ADDRESS);
        String artifact = client.getArtifact("hank");
        assertTrue(new SAMLArtifactType0001.Parser().parse(artifact) instanceof SAMLArtifactType0001);

        // The issued artifact goes through the same receiver as a browser login does.
        assertEquals(302, CoSrv.receive(artifact, CoSrv.PAGE).getResponseCode());
        assertTrue(LoginManager.getInstance().isLoggedIn("hank"));

        // An empty user name yields null rather than a fault.
        assertNull(client.getArtifact(""));
    }

    @Test
    public void wsdlNamesTheLocatorsService() throws Exception {
        // The check of CooperationServiceTestCase.testCooperationWSDL, at the tests' port.
        assertEquals(new CooperationServiceLocator().getServiceName(), ServiceFactory.newInstance()
                .createService(new URL(ADDRESS + "?WSDL"), new CooperationServiceLocator().getServiceName())
                .getServiceName());
    }

    @Test(expected = ServiceException.class)
    public void malformedAddressFails() throws Exception {
        // The ServiceException must arise in the constructor, before any call is made.
        new CooperationClient("no address");
    }
}
