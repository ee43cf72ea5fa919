/*
 * Axis service locator that builds CooperationStub proxies for its one port, Cooperation. The
 * endpoint address and the WSDD port name live in mutable fields, so setCooperationEndpointAddress
 * or setEndpointAddress must be called before getCooperation or getPort for a new address to
 * apply. getPort maps a requested interface or port name onto a stub, while getPorts and
 * getServiceName describe the service.
 */
package info.ixrotix.system.service;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

/**
 * 依頼ストアロケータ。
 */
public class CooperationServiceLocator
    extends Service
    implements CooperationService
{

    public CooperationServiceLocator() {
    }

    public CooperationServiceLocator(EngineConfiguration config) {
        super(config);
    }

    public CooperationServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for Cooperation
    private String Cooperation_address = "http://localhost:8080/co-srv/soap/Cooperation";

    public String getCooperationAddress() {
        return Cooperation_address;
    }

    // The WSDD service name defaults to the port name.
    private String CooperationWSDDServiceName = "Cooperation";

    public String getCooperationWSDDServiceName() {
        return CooperationWSDDServiceName;
    }

    public void setCooperationWSDDServiceName(final String name) {
        CooperationWSDDServiceName = name;
    }

    public Cooperation_PortType getCooperation()
        throws ServiceException
    {
        final URL endpoint;
        try {
            // A malformed address surfaces as ServiceException rather than MalformedURLException.
            endpoint = new URL(Cooperation_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getCooperation(endpoint);
    }

    public Cooperation_PortType getCooperation(final URL portAddress)
        throws ServiceException
    {
        try {
            final Stub _stub = new CooperationStub(portAddress, this);
            // The port name comes from the WSDD service name field, which defaults to Cooperation.
            _stub.setPortName(getCooperationWSDDServiceName());
            return (Cooperation_PortType)_stub;
        }
        catch (AxisFault e) {
            // A failure building the stub yields null rather than an exception, so callers such as
            // CooperationClient can receive a null port.
            return null;
        }
    }

    public void setCooperationEndpointAddress(final String address) {
        Cooperation_address = address;
    }
    
    /**
     * For the given interface, get the stub implementation. If this service has no port for the given interface, then
     * ServiceException is thrown.
     */
    public Remote getPort(final Class serviceEndpointInterface)
        throws ServiceException
    {
        try {
            // Only interfaces assignable to Cooperation_PortType get a stub. Any exception here,
            // including one from a malformed address or a null interface, is wrapped as
            // ServiceException.
            if (Cooperation_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                CooperationStub _stub = new CooperationStub(new URL(Cooperation_address), this);
                _stub.setPortName(getCooperationWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached when the interface is not a Cooperation_PortType.
        throw new ServiceException("\u30a4\u30f3\u30bf\u30fc\u30d5\u30a7\u30fc\u30b9\u306b\u5bfe\u3059\u308b\u30b9\u30bf\u30d6\ufffd?\ufffd\u5b9f\ufffd?\u304c\u3042\u308a\u307e\u305b\u3093: / [en]-(There is no stub implementation for the interface:)  "
                + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the given interface, then
     * ServiceException is thrown.
     */
    public Remote getPort(final QName portName, final Class serviceEndpointInterface)
        throws ServiceException
    {
        // Without a port name, resolution goes by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        final String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so any namespace with the local name Cooperation
        // returns getCooperation(), and the interface argument is ignored.
        if ("Cooperation".equals(inputPortName)) {
            return getCooperation();
        }
        else  {
            // Other port names still need a Cooperation_PortType interface, and the stub is then
            // renamed to the requested port.
            final Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        return new QName("http://system.infocity.co.jp/", "CooperationService");
    }

    /**
     * Built lazily by getPorts and then reused.
     */
    private HashSet ports = null;

    public Iterator getPorts() {
        // Created on the first call with one QName for the Cooperation port, and later calls
        // iterate the same set.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://system.infocity.co.jp/", "Cooperation"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(final String portName, final String address)
        throws ServiceException
    {
        // The match is exact and case-sensitive, so any other name, including null, throws.
        if ("Cooperation".equals(portName)) {
            setCooperationEndpointAddress(address);
        } else {
            throw new ServiceException(" \u672a\u77e5\u306e\u30dd\ufffd?\ufffd\u30c8\u306b\u5bfe\u3057\u3066\u306f\u30a8\u30f3\u30c9\ufffd?\ufffd\u30a4\u30f3\u30c8\ufffd?\ufffd\u30a2\u30c9\u30ec\u30b9\u3092\u30bb\ufffd?\u30c8\u3067\u304d\u307e\u305b\u3093 / [en]-(Cannot set Endpoint Address for Unknown Port)" + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(final QName portName, final String address)
        throws ServiceException
    {
        // The namespace is dropped, so a QName with any namespace and local part Cooperation sets
        // the address, while a null QName throws NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
