/*
 * Keeps SSO state in one instance created when the class loads and reached through getInstance.
 * The instance holds a ReplayCache that every caller shares and that is fetched on first use, and
 * a current HttpServletRequest held separately for each thread.
 */
package info.ixrotix.sso;

import javax.servlet.http.HttpServletRequest;

import org.opensaml.NoSuchProviderException;
import org.opensaml.ReplayCache;
import org.opensaml.ReplayCacheFactory;

/**
 * SSOコンテキストクラス
 *
 */
public class SSOContext {
	
	//SSOコンテキストクラスシングルトンインスタンス
	private static final SSOContext context = new SSOContext();
	//リプレイキャッシュ
	private ReplayCache replayCache = null;
	//カレントリクエスト
	private ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();
	
	/**
	 * SSOコンテキストクラスのインスタンスを取得する。
	 * @return SSOコンテキストクラスのインスタンス
	 */
	public static final SSOContext getInstance(){
		return context;
	}
	
	/**
	 * リプレイキャッシュを取得する。
	 * @return ReplayCache
	 * @throws NoSuchProviderException インスタンスの取得に失敗した場合にスローされる。
	 */
	public synchronized ReplayCache getReplayCache() throws NoSuchProviderException {
		// The synchronized method lets only one caller fetch the factory instance; if getInstance
		// throws, the field stays null and the next call tries again.
		if(replayCache == null){
			replayCache = ReplayCacheFactory.getInstance();
		}
		return replayCache;
	}
	
	/**
	 * カレントリクエストを取得する。
	 * @return カレントリクエスト
	 */
	public HttpServletRequest getCurrentRequest(){
		// Returns null on any thread that has not called setCurrentRequest.
		return currentRequest.get();
	}
	
	/**
	 * カレントリクエストを設定する。
	 * @param request カレントリクエスト
	 */
	public void setCurrentRequest(HttpServletRequest request){
		currentRequest.set(request);
	}
	
		
}
