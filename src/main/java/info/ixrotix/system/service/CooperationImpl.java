package info.ixrotix.system.service;

import info.ixrotix.sso.message.SSOMessageResource;
import info.ixrotix.sso.util.AssertionGenerator;

import java.rmi.RemoteException;

/**
 * 依頼ストア Web サービス
 */
public class CooperationImpl implements Cooperation_PortType
{
    /**
     * Server-side implementation of the same operation that clients call through the stub: issues an
     * assertion for the user the request names and returns the encoded artifact.
     */
    public String getArtifact(final String request)
        throws RemoteException
    {
        // An empty request names no user.
        if (request == null || request.length() < 1) {
            return null;
        }
        try {
            return AssertionGenerator.generateAssertion(null, request, null).encode();
        }
        catch (Exception e) {
            throw new RemoteException(SSOMessageResource.getMessage("7001"), e);
        }
    }
}
