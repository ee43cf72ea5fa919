/*
 * Client side of the getArtifact SOAP operation. The constructor stores the endpoint and the
 * service in the Stub base fields. Each getArtifact call builds a fresh Call from them, applies
 * the cached timeout if one was set, and sends one string, expecting a string back.
 */
package info.ixrotix.system.service;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;

/**
 * 依頼ストア Web サービスのスタブ。
 */
public class CooperationStub
    extends Stub
    implements Cooperation_PortType
{
    /**
     * 依頼ストアスタブを構築する。
     * @param endpoint サービスのアドレス
     * @param service サービス
     */
    public CooperationStub(final URL endpoint, final javax.xml.rpc.Service service)
        throws AxisFault
    {
        // Nothing is sent during construction; this address is where every later call is directed.
        super.cachedEndpoint = endpoint;
        super.service = service;
    }

    /**
     * Invokes getArtifact at the endpoint, within the timeout that setTimeout set.
     */
    public String getArtifact(final String request)
        throws RemoteException
    {
        final Call call;
        try {
            call = _createCall();
        }
        catch (ServiceException e) {
            // A ServiceException from creating the call is wrapped in an AxisFault, a
            // RemoteException, so callers handle one checked exception type.
            throw AxisFault.makeFault(e);
        }
        call.setTargetEndpointAddress(cachedEndpoint);
        // With no timeout cached, the Call's own timeout is left untouched.
        if (cachedTimeout != null) {
            call.setTimeout(cachedTimeout);
        }
        // The server must publish the operation under this exact namespace and local name.
        call.setOperationName(new QName("http://system.infocity.co.jp/", "getArtifact"));
        call.addParameter("request", XMLType.XSD_STRING, ParameterMode.IN);
        call.setReturnType(XMLType.XSD_STRING);
        return (String)call.invoke(new Object[] {request});
    }
}
