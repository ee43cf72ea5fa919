package info.ixrotix.sso;

/**
 * IDプロバイダーのインターフェース
 *
 */
public interface IDProvider {
	
	/**
	 * SSOIDを提供する。
	 * @param localId ローカルID
	 * @return SSOID
	 * @throws SSOException in case of SSO errors
	 */
	public String provide(String localId) throws SSOException;
	
	/**
	 * ローカルIDを共通IDへ変換する。
	 * @param localId ローカルID
	 * @return 共通ID
	 * @throws SSOException in case of SSO errors
	 */
	public String convertToCommonId(String localId) throws SSOException;
	

	/**
	 * 共通IDをローカルIDへ変換する。
	 * @param commonId 共通ID
	 * @return ローカルID
	 * @throws SSOException in case of SSO errors
	 */
	public String convertToLocalId(String commonId) throws SSOException;
	
	/**
	 * SSOIDを削除する。
	 * @param commonId 共通ID
	 * @throws SSOException in case of SSO errors
	 */
	public void remove(String commonId) throws SSOException;

}
