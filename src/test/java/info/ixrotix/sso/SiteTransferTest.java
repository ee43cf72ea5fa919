/*
 * Checks SiteTransfer, built from a request whose TARGET parameter is fixed and a response that
 * records its last send call. forward must redirect to the receiver with TARGET, then each
 * artifact as a repeated SAMLart, then the extra parameters, all URL-encoded. getPostData must
 * return a SAMLResponse signed with the configured key, where both the response and its assertion
 * verify against the matching certificate. getPostData must fail when the key store file is
 * missing.
 */
package info.ixrotix.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import info.ixrotix.CoSrv;
import info.ixrotix.sso.util.AssertionGenerator;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLResponse;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifactType0001;

/**
 * Jobs 7 and 8: sending the user on to a partner site, and signed data for the POST profile.
 */
public class SiteTransferTest {

    private static final String TARGET = "http://localhost/co-srv/page?id=1";
    private static final Map<String, String> PARAMS = Collections.singletonMap("lang", "ja");

    private static SiteTransfer transfer(String[] record) {
        return new SiteTransfer(CoSrv.fake(HttpServletRequest.class, Collections.singletonMap("TARGET", TARGET), null),
                CoSrv.fake(HttpServletResponse.class, null, record));
    }

    @Test
    public void forwardRedirectsToTheReceiverOfTheTarget() throws Exception {
        List<Artifact> artifacts = Arrays.asList(AssertionGenerator.generateAssertion("sp", "paul", null),
                AssertionGenerator.generateAssertion("sp", "paul", null));
        String[] record = new String[1];
        // The value "a b&c" tests encoding: the space must become '+' and '&' must become %26, so
        // it cannot split the query.
        transfer(record).forward(artifacts, Collections.singletonMap("q", "a b&c"));
        assertEquals("sendRedirect http://localhost:18080/co-srv/receiver?TARGET=" + URLEncoder.encode(TARGET, "UTF-8")
                + "&SAMLart=" + URLEncoder.encode(artifacts.get(0).encode(), "UTF-8")
                + "&SAMLart=" + URLEncoder.encode(artifacts.get(1).encode(), "UTF-8") + "&q=a+b%26c", record[0]);
    }

    @Test
    public void postDataIsSignedWithTheConfiguredKey() throws Exception {
        SAMLAssertion assertion = AssertionManager.getInstance().get(((SAMLArtifactType0001) AssertionGenerator
                .generateAssertion("sp", "rita", null)).getAssertionHandle());
        Map<String, Object> data = transfer(null).getPostData(Arrays.asList(assertion), PARAMS);

        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(
                new FileInputStream("target/test-classes/keys/sso.der"));
        SAMLResponse response = (SAMLResponse) data.get("SAMLResponse");
        // verify throws on a mismatch, so returning normally is the check.
        response.verify(cert);
        // Reparsing the serialized text shows that the assertion's own signature still verifies
        // after a round trip through XML, not only on the in-memory object.
        SAMLResponse copy = new SAMLResponse(new ByteArrayInputStream(response.toString().getBytes("UTF-8")));
        ((SAMLAssertion) copy.getAssertions().next()).verify(cert);
        assertEquals(TARGET, data.get("TARGET"));
        assertEquals("http://localhost:8080/co-srv/consumer", data.get("Consumer"));
        assertEquals(PARAMS, data.get("PostParam"));
    }

    @Test
    public void missingKeyStoreFails() throws Exception {
        SAMLAssertion assertion = AssertionManager.getInstance().get(((SAMLArtifactType0001) AssertionGenerator
                .generateAssertion("sp", "sara", null)).getAssertionHandle());
        Path store = Paths.get("target/test-classes/keys/sso.p12");
        // The key store is moved aside and moved back in finally so that later tests find it; if
        // the move back fails, sso.p12.away stays behind.
        Path away = Files.move(store, store.resolveSibling("sso.p12.away"));
        try {
            transfer(null).getPostData(Arrays.asList(assertion), PARAMS);
            fail();
        } catch (SSOException e) {
            // expected
        } finally {
            Files.move(away, store);
        }
    }
}
