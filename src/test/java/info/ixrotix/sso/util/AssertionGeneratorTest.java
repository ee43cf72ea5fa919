/*
 * Generates an assertion for olga with one mail attribute and reads it back through
 * AssertionManager, both by handle and by assertion ID, then parses it with AssertionParser. After
 * sleeping past NotOnOrAfter, both lookups must return null.
 */
package info.ixrotix.sso.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import info.ixrotix.sso.AssertionManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.opensaml.SAMLAssertion;
import org.opensaml.artifact.SAMLArtifactType0001;

/**
 * Job 6: an assertion and its artifact, kept until NotOnOrAfter (5 seconds in the test settings).
 */
public class AssertionGeneratorTest {

    @Test
    public void assertionCarriesSubjectAndEveryAttributeUntilItExpires() throws Exception {
        AssertionManager am = AssertionManager.getInstance();
        byte[] handle = ((SAMLArtifactType0001) AssertionGenerator.generateAssertion("sp", "olga",
                Collections.singletonMap("mail", "olga@example.com"))).getAssertionHandle();
        SAMLAssertion assertion = am.get(handle);

        AssertionParser parser = new AssertionParser(assertion);
        assertEquals("olga", parser.getName());
        Map<String, java.util.List<String>> attributes = parser.getAttribute();
        // role appears although only mail was passed in, so the generator adds it on its own.
        assertEquals(new HashSet<String>(Arrays.asList("mail", "role")), attributes.keySet());
        assertEquals(Arrays.asList("olga@example.com"), attributes.get("mail"));
        assertEquals(assertion.getId(), am.get(assertion.getId()).getId());

        // Sleeps until half a second after NotOnOrAfter; for example, with 5 seconds of validity
        // and 200 ms already spent, the sleep lasts about 5.3 seconds.
        Thread.sleep(assertion.getNotOnOrAfter().getTime() - System.currentTimeMillis() + 500);
        assertNull(am.get(handle));
        assertNull(am.get(assertion.getId()));
    }
}
