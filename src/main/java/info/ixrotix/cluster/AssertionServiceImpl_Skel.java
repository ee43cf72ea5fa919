/*
 * Server-side RMI skeleton that turns incoming calls into calls on an AssertionServiceImpl.
 * dispatch finds the operation from a per-method hash when opnum is negative, or from a positional
 * opnum checked against the interface hash. It then reads any arguments through a stream
 * restricted by ARGUMENT_FILTER, releases the input stream and calls the server method. Last it
 * opens the result stream, writing the map for the two getters. Its operation order and hashes
 * must match those in AssertionServiceImpl_Stub.
 */
package info.ixrotix.cluster;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Map;

public final class AssertionServiceImpl_Skel implements Skeleton {

    /**
     * The position in this array is the opnum used by the positional call protocol, so the order
     * must match the operations array in AssertionServiceImpl_Stub; for example index 4 is
     * remove(byte[]).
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
     * Checked against the caller's hash only when a positional opnum is sent; a stub built for a
     * different interface shape is refused with SkeletonMismatchException.
     */
    private static final long interfaceHash = -7904360512642175837L;

    /**
     * Decides each class met while deserializing arguments: array types are unwrapped to their
     * element type, then primitives and classes whose name starts with java. are allowed and every
     * other class is rejected. For example byte[] unwraps to byte and String[][] to String, and
     * both are allowed, while an application class fails the call. Checks that carry no class get
     * UNDECIDED, so this filter gives no verdict on them.
     */
    private static final ObjectInputFilter ARGUMENT_FILTER = info -> {
        Class<?> clazz = info.serialClass();
        if (clazz == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
        }
        if (clazz.isPrimitive() || clazz.getName().startsWith("java.")) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    };

    /**
     * Installs the filter only when the call's stream is an ObjectInputStream; any other
     * ObjectInput is returned without filtering.
     */
    private static ObjectInput argumentInput(RemoteCall call) throws IOException {
        ObjectInput in = call.getInputStream();
        if (in instanceof ObjectInputStream) {
            ((ObjectInputStream) in).setObjectInputFilter(ARGUMENT_FILTER);
        }
        return in;
    }

    /**
     * Returns a copy so callers cannot reorder or replace entries in the shared static array.
     */
    public Operation[] getOperations() {
        return operations.clone();
    }

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
            throws Exception {
        // A negative opnum means the caller named the method by its hash instead of by position;
        // each known hash is turned into the matching index, and an unknown one fails the call.
        if (opnum < 0) {
            if (hash == 4132266474547421113L) {
                opnum = 0;
            } else if (hash == 7206961570099350643L) {
                opnum = 1;
            } else if (hash == 3409931294102394111L) {
                opnum = 2;
            } else if (hash == -6694938420078092760L) {
                opnum = 3;
            } else if (hash == 2397453425623761479L) {
                opnum = 4;
            } else if (hash == -1784817127904140478L) {
                opnum = 5;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }

        // The cast throws ClassCastException if the exported object is not an
        // AssertionServiceImpl.
        AssertionServiceImpl server = (AssertionServiceImpl) obj;
        switch (opnum) {
        case 0: {
            // There are no arguments to read, so the input stream is released before the server
            // call.
            call.releaseInputStream();
            Map<String, String> result = server.getAssertionMap();
            try {
                // Passing true marks a normal return; the map is then serialized as the reply.
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        }
            break;

        case 1: {
            call.releaseInputStream();
            Map<String, String> result = server.getHandleMap();
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        }
            break;

        case 2: {
            String key;
            String value;
            try {
                ObjectInput in = argumentInput(call);
                // Arguments are read in the order the stub writes them; the first becomes put's
                // first parameter and the second its second.
                key = (String) in.readObject();
                value = (String) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Releasing in finally frees the input stream even when reading fails, before the
                // exception propagates.
                call.releaseInputStream();
            }
            server.put(key, value);
            try {
                // A void method still opens the result stream so the caller receives a
                // normal-return header with no value.
                @SuppressWarnings("unused")
				ObjectOutput out = call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        }
            break;

        case 3: {
            String key;
            try {
                ObjectInput in = argumentInput(call);
                key = (String) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.remove(key);
            try {
                @SuppressWarnings("unused")
				ObjectOutput out = call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        }
            break;

        case 4: {
            byte[] id;
            try {
                ObjectInput in = argumentInput(call);
                id = (byte[]) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.remove(id);
            try {
                @SuppressWarnings("unused")
				ObjectOutput out = call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        }
            break;

        case 5: {
            Map<String, String> assertionMap;
            Map<String, String> handleMap;
            try {
                ObjectInput in = argumentInput(call);
                // These casts are unchecked: the filter limits classes to java.* and primitives,
                // but the map entries are not verified to be strings.
                assertionMap = (Map<String, String>) in.readObject();
                handleMap = (Map<String, String>) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.setMap(assertionMap, handleMap);
            try {
                @SuppressWarnings("unused")
				ObjectOutput out = call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        }
            break;

        // Reached when a positional opnum is outside 0 to 5.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

}
