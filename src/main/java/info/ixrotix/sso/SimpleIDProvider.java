package info.ixrotix.sso;

/**
 * シンプルIDプロバイダークラス
 *
 */
public class SimpleIDProvider implements IDProvider {

	/**
	 * コンストラクタ
	 */
	public SimpleIDProvider() {
		// do nothing
	}

	/**
	 * SSO IDを提供する。
	 * @param localId ローカルID
	 * @return SSO ID
	 * @throws SSOException in case of SSO errors
	 */
	public String provide(String localId) throws SSOException {
		//何もしない。
		return localId;
	}

	/**
	 * ローカルID から共通IDへ変換する。
	 * @param localId ローカルID
	 * @return 共通ID
	 * @throws SSOException in case of SSO errors
	 */
	public String convertToCommonId(String localId) throws SSOException {
		//何もしない。
		return localId;
	}

	/**
	 * 共通ID からローカルIDへ変換する。
	 * @param commonId 共通ID
	 * @return ローカルID
	 * @throws SSOException in case of SSO errors
	 */
	public String convertToLocalId(String commonId) throws SSOException {
		//何もしない。
		return commonId;
	}

	/**
	 * 一時IDを削除する。
	 * @param commonId 共通ID
	 * @throws SSOException in case of SSO errors
	 */
	public void remove(String commonId) throws SSOException {
		//何もしない。
	}
}
