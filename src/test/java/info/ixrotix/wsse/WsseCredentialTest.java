/*
 * Round-trips a generated credential through its text form and checks that validate accepts only
 * the same user and password. It also checks that the Created time is UTC whatever the default
 * zone is, and that text in another scheme parses to null.
 */
package info.ixrotix.wsse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Job 10: WSSE credentials.
 */
public class WsseCredentialTest {

    @Test
    public void generatedCredentialSurvivesTextAndValidatesItsOwnUserOnly() throws Exception {
        WsseCredential parsed = WsseCredential.parse(WsseCredential.generate("mike", "secret").toString());
        assertTrue(parsed.validate("mike", "secret"));
        assertFalse(parsed.validate("mike", "guess"));
        assertFalse(parsed.validate("nina", "secret"));
    }

    @Test
    public void createdIsTheTimeInUtcWhateverTheServerZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of UTC, so a Created value written in local time would be nine
        // hours off and fail the one-minute check.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long created = utc.parse(WsseCredential.generate("mike", "secret").getCreated()).getTime();
            assertTrue(Math.abs(System.currentTimeMillis() - created) < 60000);
        } finally {
            // The default zone is restored so that later tests in the same JVM keep it.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void otherValueParsesToNull() {
        // Text that is not in WSSE form must give null rather than an exception.
        assertNull(WsseCredential.parse("Basic bWlrZTpzZWNyZXQ="));
    }
}
