/*
 * Client-side RMI stub that implements AssertionService by forwarding every call through the
 * inherited remote reference ref. A static initializer checks once whether RemoteRef offers an
 * invoke that takes a Method and a method hash. If it does, each method passes its cached Method,
 * its arguments and a fixed per-method hash. Otherwise it builds a RemoteCall from the positional
 * operations table and interfaceHash, writes the arguments itself and reads any result. Both paths
 * must agree with AssertionServiceImpl_Skel's opnum order and hashes.
 */
package info.ixrotix.cluster;

import java.rmi.server.Operation;
import java.rmi.server.RemoteStub;

public final class AssertionServiceImpl_Stub extends RemoteStub implements
        AssertionService, java.rmi.Remote {

    /**
     * The index in this array is the opnum sent on the positional path and must line up with the
     * skeleton's table; for instance index 2 is put.
     */
    private static final Operation[] operations = {
            new Operation("java.util.Map getAssertionMap()"),
            new Operation("java.util.Map getHandleMap()"),
            new Operation("void put(java.lang.String, java.lang.String)"),
            new Operation("void remove(java.lang.String)"),
            new Operation("void remove(byte[])"),
            new Operation(
                    "void setMap(java.util.Map, java.util.Map)") };

    /**
     * Sent with every positional call; the skeleton rejects the call if its own interface hash
     * differs.
     */
    private static final long interfaceHash = -7904360512642175837L;

    private static final long serialVersionUID = 2L;

    /**
     * Set once by the static initializer and read by every method to choose between the hash-based
     * and the positional path.
     */
    private static boolean useNewInvoke;

    /**
     * Cached interface Methods used only on the hash-based path; they are not used when
     * useNewInvoke is false.
     */
    private static java.lang.reflect.Method $method_getAssertionMap_0;

    private static java.lang.reflect.Method $method_getHandleMap_1;

    private static java.lang.reflect.Method $method_put_2;

    private static java.lang.reflect.Method $method_remove_3;

    private static java.lang.reflect.Method $method_remove_4;

    private static java.lang.reflect.Method $method_setMap_5;

    static {
        try {
            // Probes for RemoteRef.invoke(Remote, Method, Object[], long); the Method found is
            // discarded, and only whether the lookup succeeds matters.
            java.rmi.server.RemoteRef.class.getMethod("invoke",
                    new java.lang.Class[] { java.rmi.Remote.class,
                            java.lang.reflect.Method.class,
                            java.lang.Object[].class, long.class });
            useNewInvoke = true;
            // Each lookup names the exact parameter types, so remove(String) and remove(byte[])
            // resolve to different Methods.
            $method_getAssertionMap_0 = info.ixrotix.cluster.AssertionService.class
                    .getMethod("getAssertionMap", new java.lang.Class[] {});
            $method_getHandleMap_1 = info.ixrotix.cluster.AssertionService.class
                    .getMethod("getHandleMap", new java.lang.Class[] {});
            $method_put_2 = info.ixrotix.cluster.AssertionService.class
                    .getMethod("put", new java.lang.Class[] {
                            java.lang.String.class, java.lang.String.class });
            $method_remove_3 = info.ixrotix.cluster.AssertionService.class
                    .getMethod("remove", new java.lang.Class[] { java.lang.String.class });
            $method_remove_4 = info.ixrotix.cluster.AssertionService.class
                    .getMethod("remove", new java.lang.Class[] { byte[].class });
            $method_setMap_5 = info.ixrotix.cluster.AssertionService.class
                    .getMethod("setMap", new java.lang.Class[] { java.util.Map.class, java.util.Map.class });
        } catch (java.lang.NoSuchMethodException e) {
            // If the probe or any of the Method lookups above fails, every call uses the
            // positional protocol.
            useNewInvoke = false;
        }
    }

    public AssertionServiceImpl_Stub() {
        super();
    }

    /**
     * Binds the stub to the given remote reference, which every method uses through ref.
     */
    public AssertionServiceImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    @SuppressWarnings("unchecked")
    public java.util.Map<String, String> getAssertionMap() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The long constant is this method's hash and must equal the value the skeleton
                // maps to opnum 0.
                Object $result = ref
                        .invoke(this, $method_getAssertionMap_0, null,
                                4132266474547421113L);
                return ((java.util.Map<String, String>) $result);
            } else {
                // Positional path: opens a call for operation 0, sends it, then reads the returned
                // map; done in finally ends the call even when reading fails.
                java.rmi.server.RemoteCall call = ref.newCall(this,
                        operations, 0, interfaceHash);
                ref.invoke(call);
                java.util.Map<String, String> $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (java.util.Map<String, String>) in
                            .readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException(
                            "error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException(
                            "error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (java.lang.RuntimeException e) {
            // RuntimeException and RemoteException pass through unchanged; any other checked
            // exception, which the interface does not declare, is wrapped in UnexpectedException.
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException(
                    "undeclared checked exception", e);
        }
    }

    /**
     * Same two paths as getAssertionMap, using operation index 1 and its own hash; the returned
     * map is cast unchecked.
     */
    @SuppressWarnings("unchecked")
    public java.util.Map<String, String> getHandleMap() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getHandleMap_1, null,
                        7206961570099350643L);
                return ((java.util.Map<String, String>) $result);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this,
                        operations, 1, interfaceHash);
                ref.invoke(call);
                java.util.Map<String, String> $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (java.util.Map<String, String>) in
                            .readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException(
                            "error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException(
                            "error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException(
                    "undeclared checked exception", e);
        }
    }

    /**
     * The first argument is sent before the second, the order in which the skeleton reads them and
     * passes them to put.
     */
    public void put(java.lang.String key, java.lang.String value) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // On the hash path the arguments travel in an Object array in declared parameter
                // order.
                ref.invoke(this, $method_put_2, new java.lang.Object[] { key,
                        value }, 3409931294102394111L);
            } else {
                // Opens operation 2 against interfaceHash; an IOException while writing the
                // arguments becomes MarshalException.
                java.rmi.server.RemoteCall call = ref.newCall(this,
                        operations, 2, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(key);
                    out.writeObject(value);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException(
                            "error marshalling arguments", e);
                }
                // No result is read for a void method; done ends the call after invoke returns.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException(
                    "undeclared checked exception", e);
        }
    }

    /**
     * Sends the String overload as operation 3, while the byte[] overload below is operation 4, so
     * the skeleton tells the two apart by opnum or hash, not by name.
     */
    public void remove(java.lang.String relationId) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_remove_3,
                        new java.lang.Object[] { relationId },
                        -6694938420078092760L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this,
                        operations, 3, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(relationId);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException(
                            "error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException(
                    "undeclared checked exception", e);
        }
    }

    /**
     * The handle array is sent by serialization, so the server receives its own copy of the bytes.
     */
    public void remove(byte[] handle) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_remove_4, new java.lang.Object[] { handle },
                        2397453425623761479L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this,
                        operations, 4, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(handle);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException(
                            "error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException(
                    "undeclared checked exception", e);
        }
    }

    /**
     * Declared with raw Map types; both maps are serialized one after the other, and the skeleton
     * reads them in that order.
     */
    public void setMap(java.util.Map assertionMap, java.util.Map handleMap)
            throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The hash here must match the one the skeleton maps to opnum 5.
                ref.invoke(this, $method_setMap_5, new java.lang.Object[] {
                        assertionMap, handleMap }, -1784817127904140478L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this,
                        operations, 5, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(assertionMap);
                    out.writeObject(handleMap);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException(
                            "error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException(
                    "undeclared checked exception", e);
        }
    }

}
