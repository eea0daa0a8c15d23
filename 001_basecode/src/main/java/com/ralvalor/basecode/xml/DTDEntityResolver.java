/*
 * Answers every external entity lookup from a SAX parser with the one DTD read from the classpath,
 * whatever id the document names, so validation needs no network or file access.
 */
package com.ralvalor.basecode.xml;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DTD xml的dtd解析器
 *
 */
public class DTDEntityResolver implements EntityResolver {
	
	/** dtd文件路径 **/
	private String dtdFile;

	public DTDEntityResolver(String dtdFile) {
		this.dtdFile = dtdFile;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// The class loader resolves the path from the classpath root, so it takes no leading
		// slash; a missing resource gives a null stream.
		InputSource is = new InputSource(getClass().getClassLoader().getResourceAsStream(dtdFile));
		is.setPublicId(publicId);
		is.setSystemId(systemId);
		return is;
	}

}
