package info.ixrotix.sso.authority;

/**
 * Enforce policy.
 * 
 */
public interface PolicyEnforcementPoint {

    /**
     * Judge it is enforceable.
     * 
     * @return true if it is enforceable, false if it is forbidden to be enforced.
     * @exception EnforcementException illegal user.
     */
    abstract public boolean isEnforceable() throws EnforcementException;

    /**
     * Enforce policy.
     * 
     * @exception EnforcementException illegal authority.
     */
    abstract public void enforce() throws EnforcementException;

}
// The end of file.
