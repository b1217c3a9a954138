/*
 * Checks that ChartUtils.parseXml leaves an external entity unresolved. The DOCTYPE declares e as
 * a temporary file holding "outside", yet the t element that uses it must come back empty. The
 * HRef attribute of o:MainFile is still read normally.
 */
package chart.render2;

import static org.junit.Assert.assertEquals;

import app.io.ByteStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

public class ChartUtilsTest {

    @Test
    public void parseXmlReadsNoExternalEntity() throws Exception {
        File secret = File.createTempFile("entity", ".txt");
        // deleteOnExit removes the temporary file when the JVM exits, even if an assertion fails.
        secret.deleteOnExit();
        Files.write(secret.toPath(), "outside".getBytes(StandardCharsets.UTF_8));
        String xml = "<?xml version=\"1.0\"?><!DOCTYPE list [<!ENTITY e SYSTEM \"" + secret.toURI()
                + "\">]><list><o:MainFile HRef=\"a.htm\"/><t>&e;</t></list>";

        org.w3c.dom.Document document = ChartUtils.parseXml(new ByteStream(xml.getBytes(StandardCharsets.UTF_8), false), false);

        assertEquals("a.htm", ChartUtils.getAttribute((org.w3c.dom.Element) document.getElementsByTagName("o:MainFile").item(0), "HRef"));
        // An empty string rather than "outside" shows that the file behind the entity was never
        // read into the document.
        assertEquals("", document.getElementsByTagName("t").item(0).getTextContent());
    }
}
