package info.ixrotix.wsse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    public void otherValueParsesToNull() {
        assertNull(WsseCredential.parse("Basic bWlrZTpzZWNyZXQ="));
    }
}
