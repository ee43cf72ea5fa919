package info.ixrotix.sso.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class reads the XML resource files and converts bytes to strings.
 */
public class ResourceUtils {

	/**
	 * Evaluate an XPath expression against the XML file at a class path
	 * location and return the text of the first node it selects.
	 * 
	 * @param path the class path location of the XML file
	 * @param expression the XPath expression
	 * @return the text, or null if nothing matches
	 * @throws ResourceParseException if the file can't be read or the
	 * expression fails
	 */
	public static final String getString(String path, String expression)
			throws ResourceParseException {
		Node node = (Node) evaluate(path, expression, XPathConstants.NODE);
		return (node != null) ? getTextContent(node) : null;
	}

	/**
	 * Evaluate an XPath expression against the XML file at a class path
	 * location and return the nodes it selects.
	 * 
	 * @param path the class path location of the XML file
	 * @param expression the XPath expression
	 * @return the nodes, empty if nothing matches
	 * @throws ResourceParseException if the file can't be read or the
	 * expression fails
	 */
	public static final NodeList getNodeSet(String path, String expression)
			throws ResourceParseException {
		return (NodeList) evaluate(path, expression, XPathConstants.NODESET);
	}

	/**
	 * Return the text content of a node.
	 * 
	 * @param node the node
	 * @return the text content
	 */
	public static final String getTextContent(Node node) {
		return node.getTextContent();
	}

	/**
	 * Convert bytes to a hex string.
	 * 
	 * @param bytes the bytes
	 * @return the hex string
	 */
	public static final String toHexString(byte[] bytes) {
		return Hex.encodeHexString(bytes);
	}

	/**
	 * Convert a hex string to bytes.
	 * 
	 * @param hex the hex string
	 * @return the bytes
	 * @throws DecoderException if the string is not a hex string
	 */
	public static final byte[] toHexByteArray(String hex)
			throws DecoderException {
		return Hex.decodeHex(hex.toCharArray());
	}

	/**
	 * Convert bytes to a Base64 string.
	 * 
	 * @param bytes the bytes
	 * @return the Base64 string
	 */
	public static final String toBase64String(byte[] bytes) {
		return Base64.encodeBase64String(bytes);
	}

	private static Object evaluate(String path, String expression,
			QName returnType) throws ResourceParseException {
		try (InputStream in = ResourceUtils.class.getClassLoader()
				.getResourceAsStream(path)) {
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			return XPathFactory.newInstance().newXPath().evaluate(expression,
					DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(in), returnType);
		} catch (Exception e) {
			throw new ResourceParseException(new StringBuilder(path)
					.append(": ").append(expression).toString(), e);
		}
	}
}
