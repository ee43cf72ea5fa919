/*
 * Wraps the remote port obtained from CooperationServiceLocator so callers can turn a request
 * string into an artifact string. The endpoint is fixed either through the address constructor or
 * through setServiceAddress, and one of them must run before getArtifact.
 */
package info.ixrotix.system.service;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * 依頼ストアサービスクライアント。
 */
public class CooperationClient
{
    /**
     * サービス。
     */
    private Cooperation_PortType _service;

    /**
     * 依頼ストアクライアントを構築する。
     */
    public CooperationClient()
    {
        // No port exists yet, so getArtifact cannot be used until setServiceAddress is called.
        _service = null;
    }

    /**
     * 依頼ストアクライアントを構築する。
     * @param serviceAddress サービスのアドレス
     * @throws ServiceException サービスエラーが発生した場合
     */
    public CooperationClient(final String serviceAddress)
        throws ServiceException
    {
        setServiceAddress(serviceAddress);
    }

    /**
     * サービスアドレスを設定する。
     * @param serviceAddress サービスアドレス
     * @throws ServiceException サービスエラーが発生した場合
     */
    public void setServiceAddress(final String serviceAddress)
        throws ServiceException
    {
        CooperationServiceLocator locator = new CooperationServiceLocator();
        locator.setCooperationEndpointAddress(serviceAddress);
        // Each call replaces the port with a new stub, and the port becomes null if the locator
        // cannot build one.
        _service = locator.getCooperation();
    }

    /**
     * 依頼情報を得る。
     * @param request リクエストパラメータ
     * @return レスポンスパラメータ
     */
    public String getArtifact(final String request)
        throws RemoteException
    {
        return _service.getArtifact(request);
    }
}
