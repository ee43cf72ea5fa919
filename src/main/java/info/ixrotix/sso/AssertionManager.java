/*
 * Holds issued SAML assertions in one process-wide instance, keyed two ways: a hex string of a
 * random handle maps to the assertion XML, and the assertion ID maps to that same hex handle.
 * Adding or putting an assertion fills both maps and schedules a daemon timer task that deletes it
 * by ID at its NotOnOrAfter time. Lookups by ID go through the handle map into the assertion map,
 * and each stored assertion is parsed again from XML when it is read. Both maps can be read and
 * replaced whole, which the remote assertion service exposes.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.DecoderException;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLException;
import org.opensaml.SAMLIdentifierFactory;

/**
 * アサーションマネージャー
 *
 */
public class AssertionManager {
	
	//シングルトンインスタンス
	private static final AssertionManager am = new AssertionManager();
	
	//ハンドル文字列とSAMLAssertion文字列を保持するマップ
	private volatile Map<String, String> assertionMap = Collections.synchronizedMap(new HashMap<String, String>());
	//SAMLAssertionのIDとハンドル文字列を保持するマップ
	private volatile Map<String, String> handleMap = Collections.synchronizedMap(new HashMap<String, String>());
	
	//タイマー（デーモンスレッド）
	private Timer timer = new Timer(true);
	
	/**
	 * コンストラクタ
	 */
	private AssertionManager(){}
	
	/**
	 * インスタンスを取得する。
	 * @return シングルトンインスタンス
	 */
	public static final AssertionManager getInstance(){
		return am;
	}
	
	/**
	 * アサーションを取得する。
	 * @param handle ハンドル
	 * @return SAMLAssertion
	 * @throws SAMLException SAML例外
	 */
	public synchronized SAMLAssertion get(byte[] handle) throws SAMLException {
		// An unknown handle yields null from the map, and toSAMLAssertion turns null into null
		// rather than failing.
		String assertion = assertionMap.get(ResourceUtils.toHexString(handle));
		return toSAMLAssertion(assertion);
	}
	
	/**
	 * アサーションを取得する。
	 * @param id SAMLアサーションID
	 * @return アサーション
	 * @throws SAMLException SAML例外
	 * @throws DecoderException デコード例外
	 */
	public synchronized SAMLAssertion get(String id) throws SAMLException, DecoderException {
		String handleStr = handleMap.get(id);
		// Returns null when the ID has no handle; otherwise the stored hex is decoded back to
		// bytes and looked up again.
		return handleStr != null ? get(ResourceUtils.toHexByteArray(handleStr)) : null;
	}
	
	/**
	 * アサーションを追加する。
	 * @param assertion アサーション
	 * @return アサーションハンドル
	 */
	public synchronized byte[] add(SAMLAssertion assertion){
		byte[] handle = null;
		// Draws 20 random bytes until their hex form is not already a key, so a new assertion
		// never overwrites another.
		while(handle == null
				|| (handle != null && assertionMap.containsKey(ResourceUtils.toHexString(handle)))){
			handle = SAMLIdentifierFactory.getInstance().generateRandomBytes(20);
		}
		put(handle, assertion);
		return handle;
	}
	
	/**
	 * アサーションを削除する。
	 * @param id SAMLアサーションID
	 */
	public synchronized void remove(String id){
		String handleStr = handleMap.get(id);
		if(handleStr != null){
			assertionMap.remove(handleStr);
			handleMap.remove(id);
		}
	}
	
	/**
	 * アサーションを削除する。
	 * @param handle ハンドル
	 */
	public synchronized void remove(byte[] handle){
		String handleStr =ResourceUtils.toHexString(handle);
		assertionMap.remove(handleStr);
		
		List<String> ids = new ArrayList<String>();
		// The handle map is keyed by ID, so finding every ID for this handle needs a full scan.
		// IDs are collected first and removed afterwards so the map is not changed while it is
		// being iterated.
		for(Iterator keyItr = handleMap.keySet().iterator(); keyItr.hasNext();){
			Object key = keyItr.next();
			if(handleMap.get(key).equals(handleStr)){
				ids.add(key.toString());
			}
		}
		
		for(int i=0; i<ids.size(); i++){
			handleMap.remove(ids.get(i));
		}
	}
	
	/**
	 * アサーションマップを返却する。
	 * @return アサーションマップ
	 */
	public synchronized Map<String, String> getAssertionMap() {
		// A read-only view, not a copy: later changes to the store show through it.
		return Collections.unmodifiableMap(assertionMap);
	}
	
	/**
	 * ハンドルマップを返却する。
	 * @return ハンドルマップ
	 */
	public synchronized Map<String, String> getHandleMap() {
		return Collections.unmodifiableMap(handleMap);
	}
	
	/**
	 * マップを設定する。
	 * @param assertionMap アサーションマップ
	 * @param handleMap ハンドルマップ
	 */
	public synchronized void setMap(Map<String, String> assertionMap, Map<String, String> handleMap) {
		// Clears first, so entries absent from the new maps are dropped rather than merged.
		clear();
		this.handleMap.putAll(handleMap);
		this.assertionMap.putAll(assertionMap);
		
		for(Iterator itr = this.assertionMap.values().iterator(); itr.hasNext();){
			try {
				// Assertions that fail to parse stay in the map but get no expiry task.
				schedule(toSAMLAssertion(itr.next().toString()));
			} catch (SAMLException e) {
				//do nothing
			}
		}
	}
	
	/**
	 * アサーションを追加する。
	 * @param handle ハンドル
	 * @param assertion アサーション
	 */
	public synchronized void put(byte[] handle, SAMLAssertion assertion){
		String handleStr = ResourceUtils.toHexString(handle);
		//新しいアサーションはtoString()でIDが付くため、getId()より先に文字列にする
		String assertionStr = assertion.toString();
		handleMap.put(assertion.getId(), handleStr);
		assertionMap.put(handleStr, assertionStr);
		schedule(assertion);
	}
	
	/**
	 * マップを初期化する。
	 */
	public synchronized void clear(){
		handleMap.clear();
		assertionMap.clear();
	}
	
	/**
	 * SAML文字列をSAMLAssertionオブジェクトに変換する。
	 * @param assertionStr アサーション文字列
	 * @return SAMLAssertion（引数がnullの場合はnull）
	 * @throws SAMLException SAML例外
	 */
	public static final SAMLAssertion toSAMLAssertion(String assertionStr) throws SAMLException {
		return assertionStr != null ? new SAMLAssertion(new ByteArrayInputStream(assertionStr.getBytes(StandardCharsets.UTF_8))) : null;
	}
	
	/**
	 * タイマーを設定する。
	 * @param assertion アサーション
	 */
	private void schedule(SAMLAssertion assertion){
		// Timer runs the task once at the NotOnOrAfter instant, or as soon as possible if that
		// time has already passed.
		timer.schedule(new AssertionTask(assertion.getId()), assertion.getNotOnOrAfter());
	}
	
	/**
	 * タイマータスククラス
	 *
	 */
	private class AssertionTask extends TimerTask {
		
		private String id = null;
		
		/**
		 * コンストラクタ
		 * @param id アサーションID
		 */
		private AssertionTask(String id){
			this.id = id;
		}
		
		/**
		 * アサーションを削除する。
		 */
		@Override
		public void run() {
			// An ID that is already gone makes this a no-op.
			AssertionManager.getInstance().remove(id);
			cancel();
		}
		
	}

}
