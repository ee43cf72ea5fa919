/*
 * Scans every file under src/main/java for getMessage calls with a quoted numeric key and collects
 * the keys in sorted order. It asserts that each key resolves to non-empty text, and that
 * arguments are formatted into message 1007.
 */
package info.ixrotix.sso.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Job 13: every message key the code uses has its text.
 */
public class SSOMessageResourceTest {

    @Test
    public void everyKeyTheCodeUsesHasText() throws Exception {
        Set<String> keys = new TreeSet<String>();
        // Only digit keys in double quotes directly after "getMessage(" are found; keys held in
        // variables are not.
        Pattern call = Pattern.compile("getMessage\\(\"(\\d+)\"");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Matcher m = call.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    keys.add(m.group(1));
                }
            }
        }
        // Ensures that the scan found keys at all, so the loop cannot pass with nothing to check
        // if the path or pattern stops matching.
        assertTrue(keys.size() > 40);
        for (String key : keys) {
            // The key is the failure message, naming which entry lacks text.
            assertTrue(key, SSOMessageResource.getMessage(key).length() > 0);
        }
        assertEquals("The assertion lacks the attributes [role].",
                SSOMessageResource.getMessage("1007", new Object[] {"[role]"}));
    }
}
