/*
 * JUnit tests that need a live service at the locator's default address: one fetches its WSDL, and
 * the other calls getArtifact through a stub.
 */
package info.ixrotix.system.service;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/**
 * 依頼ストアのサービスのテスト。
 */
public class CooperationServiceTestCase extends TestCase
{
    public CooperationServiceTestCase(final String name) {
        super(name);
    }

    public void testCooperationWSDL() throws Exception {
        final ServiceFactory serviceFactory = ServiceFactory.newInstance();
        // Appending ?WSDL to the endpoint address asks the service for its description; a fresh
        // locator is used, so this is always the default address.
        final URL url = new URL(new CooperationServiceLocator().getCooperationAddress() + "?WSDL");
        final Service service = serviceFactory.createService(url, new CooperationServiceLocator().getServiceName());
        assertTrue(service != null);
    }

    public void test1CooperationGetArtifact() throws Exception {

        // テストクラス初期化
        CooperationStub binding;
        try {
            binding = (CooperationStub)new CooperationServiceLocator().getCooperation();
        }
        catch (ServiceException jre) {
            if(jre.getLinkedCause()!=null)
                jre.getLinkedCause().printStackTrace();
            throw new AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
        }
        assertNotNull("binding\u306fNull\u3067\ufffd? / [en]-(binding is null)", binding);
        // 接続タイムアウトの指定
        binding.setTimeout(60000);
        // テストクラス実行
        String value = null;
        // An empty request makes CooperationImpl return null, so this only checks that the call
        // completes without a RemoteException, and the result is not asserted.
        value = binding.getArtifact(new String());
    }
}
