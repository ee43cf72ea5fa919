package info.ixrotix.sso.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A manager of logged in user information. This class is singleton.
 * 
 */
public class LoginManager {

    private static final LoginManager lm = new LoginManager();
    private volatile Map<String, String> userMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Create an instance of {@link LoginManager}.
     */
    private LoginManager() {
        // Nothing to do
    }

    /**
     * Get a singleton instance of {@link LoginManager}.
     * 
     * @return an instance of {@link LoginManager}
     */
    public static final LoginManager getInstance() {
        return lm;
    }

    /**
     * Add a user information to map.
     * 
     * @param user Login user information.
     * @param relationId own relationId user information.
     */
    public synchronized void add(String user, String relationId) {
        if (!userMap.containsKey(user)) {
            userMap.put(user, relationId);
        }
    }

    /**
     * Remove a user information by user.
     * 
     * @param user Login user information.
     */
    public synchronized void remove(String user) {
        userMap.remove(user);
    }

    /**
     * Remove a user information by relationId.
     * 
     * @param relationId Relation id user information.
     */
    public synchronized void removeById(String relationId) {
        userMap.values().remove(relationId);
    }

    /**
     * Check whether specified user is logged in or not.
     * 
     * @param user Login user information.
     * @return true if login success.
     */
    public synchronized boolean isLoggedIn(String user) {
        return userMap.containsKey(user);
    }

    /**
     * Get login user map(unmodifiable object).
     * 
     * @return unmodifiable login user map.
     */
    public synchronized Map<String, String> getMap() {
        return Collections.unmodifiableMap(userMap);
    }

    /**
     * Set login user map.
     * 
     * @param map login user map
     */
    public synchronized void setMap(Map<String, String> map) {
        clear();
        userMap.putAll(map);
    }

    /**
     * Clear login user information.
     */
    public synchronized void clear() {
        userMap.clear();
    }
}
// The end of file.
