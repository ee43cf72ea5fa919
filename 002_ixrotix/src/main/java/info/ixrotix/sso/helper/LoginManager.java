package info.ixrotix.sso.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe singleton used to manage currently logged in users.
 */
public class LoginManager {

	//	objects
	private static final LoginManager lm = new LoginManager();
	private Map userMap = new HashMap();
	
	
	/**
	 * Singleton ctor
	 */
	private LoginManager () {
		//	singleton
	}

	
	/**
	 * Singleton accessor method
	 */
	public static final LoginManager getInstance () {
		return lm;
	}

	
	/**
	 * Add a user/relation id pair to the internal map if the supplied user ID is NOT
	 * already in the map
	 */
	public synchronized void add (String user, String relationId) {
		if (!userMap.containsKey(user)) { userMap.put(user, relationId); }
	}
	
	
	/**
	 * Remove the specified user from the internal map
	 */
	public synchronized void remove (String user) {
		userMap.remove(user);
	}
	
	
	/**
	 * Remove the specified relation ID (and its associated user) from the
	 * internal map
	 */
	public synchronized void removeById (String relationId) {
		userMap.values().remove(relationId);
	}
	
	
	/**
	 * Return true if the specified user is in the internal map
	 */
	public synchronized boolean isLoggedIn (String user) {
		return userMap.containsKey(user);
	}

	
	/**
	 * Return a copy of the internal map
	 */
	public synchronized Map getMap () {
		return new HashMap(userMap);
	}
	
	
	/**
	 * Set the internal map
	 */
	public synchronized void setMap (Map map) {
		userMap = map;
	}

}
