// Small replacement for ksoap2 (not served by any registry here): only the members the app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes the request as a SOAP 1.1 document (the method element in its namespace, one child
 * element per argument) and reads the text of the single METHODResult element of the response.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for the app; the document is always written the way a .NET (ASMX) service reads it. */
    public boolean dotNet;

    private SoapObject request;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        request = soapObject instanceof SoapObject ? (SoapObject) soapObject : null;
    }

    /** The result read by the last call; throws when no result was read. */
    public Object getResponse() throws IOException {
        if (response == null) {
            throw new IOException("No SOAP result was read");
        }
        return response;
    }

    @Override
    public String requestXml() throws IOException {
        if (request == null) {
            throw new IOException("No SOAP request object was set");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body><")
                .append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo p : request.properties) {
            sb.append('<').append(p.name).append('>');
            if (p.value != null) {
                sb.append(escape(p.value.toString()));
            }
            sb.append("</").append(p.name).append('>');
        }
        sb.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    @Override
    public void readResponse(int httpStatus, InputStream in) throws IOException {
        response = null;
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP response (HTTP " + httpStatus + "): " + e, e);
        }
        NodeList faults = doc.getElementsByTagNameNS(ENV, "Fault");
        if (faults.getLength() > 0) {
            // A fault ends in a plain IOException carrying the faultstring, where ksoap2 throws
            // its SoapFault subclass of IOException, so a catch written for SoapFault never runs
            // here.
            Element fault = (Element) faults.item(0);
            NodeList text = fault.getElementsByTagName("faultstring");
            String message = text.getLength() > 0 ? text.item(0).getTextContent() : "";
            throw new IOException(message.isEmpty() ? "SOAP fault (HTTP " + httpStatus + ")" : message);
        }
        if (httpStatus != 200) {
            throw new IOException("HTTP " + httpStatus + " from the web service");
        }
        // The result is found only as an element named after the request's method plus "Result",
        // and only its text is kept; ksoap2 instead takes the first child of the response element
        // under any name and can give a SoapObject for structured content.
        String resultName = (request != null ? request.name : "") + "Result";
        NodeList results = doc.getElementsByTagNameNS("*", resultName);
        if (results.getLength() == 0) {
            throw new IOException("No " + resultName + " element in the SOAP response");
        }
        Node result = results.item(0);
        response = new SoapPrimitive(result.getTextContent());
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
