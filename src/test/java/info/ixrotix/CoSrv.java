package info.ixrotix;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the real co-srv web application (web.xml and all) in Jetty on the tests' port, HTTP calls to it,
 * and plain request and response objects for library calls.
 */
public class CoSrv {

    public static final String URL = "http://localhost:18080/co-srv";
    public static final String PAGE = URL + "/index.html";

    private static WebAppContext webapp = null;

    /** Starts co-srv once for all tests; test settings make it a cluster node at registry port 18099. */
    public static synchronized WebAppContext start() throws Exception {
        if (webapp == null) {
            Server server = new Server(18080);
            webapp = new WebAppContext("src/main/webapp", "/co-srv");
            webapp.setParentLoaderPriority(true);
            server.setHandler(webapp);
            server.start();
        }
        return webapp;
    }

    /** A GET that does not follow redirects. */
    public static HttpURLConnection get(String url, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        connection.getResponseCode();
        return connection;
    }

    /** The user's way in: GET /co-srv/receiver with the artifact and TARGET. */
    public static HttpURLConnection receive(String artifact, String target) throws IOException {
        return get(URL + "/receiver?SAMLart=" + URLEncoder.encode(artifact, "UTF-8") + "&TARGET="
                + URLEncoder.encode(target, "UTF-8"), null);
    }

    /** The session cookie a response set. */
    public static String cookie(HttpURLConnection connection) {
        return connection.getHeaderField("Set-Cookie").split(";")[0];
    }

    /**
     * A fake of a servlet type: getters of a name (getParameter, getInitParameter, getAttribute) answer the name's
     * entry in the map, other methods the entry of their own name; the last
     * send* or doFilter call is kept in record[0].
     */
    public static <T> T fake(Class<T> type, Map<String, ?> answers, String[] record) {
        return type.cast(Proxy.newProxyInstance(CoSrv.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("send") || name.equals("doFilter")) {
                        record[0] = name.equals("doFilter") ? name : name + " " + args[0];
                    }
                    Object key = name.startsWith("get") && args != null && args[0] instanceof String ? args[0] : name;
                    if (answers != null && answers.containsKey(key)) {
                        return answers.get(key);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }
}
