/*
 * Streams a fixed SOAP request string into an HTTP entity body as UTF-8. writeTo flushes its
 * writer but leaves closing the output stream to the caller.
 */
package com.ralvalor.basecode.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

public class HttpContentProducer implements ContentProducer{
	private String soapRequestData;

	public HttpContentProducer(String soapRequestData) {
		this.soapRequestData = soapRequestData;
	}
	public void writeTo(OutputStream outStream) throws IOException {
		Writer writer = new OutputStreamWriter(outStream, "UTF-8");
		writer.write(soapRequestData);
		writer.flush();
	}
}
