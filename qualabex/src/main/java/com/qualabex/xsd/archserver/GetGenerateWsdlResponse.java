/*
 * Maps the top-level GetGenerateWsdlResponse element in the archserver.xsd.qualabex.com namespace
 * to and from one GetGenerateWsdlResponseType value, using Axis2 data binding. Writing and
 * pull-parsing both hand the work to that held value and pass MY_QNAME, so the nested type
 * produces the whole element, tags included. Factory.parse reads it back by finding this element
 * and letting the nested type's factory consume it. The private prefix and attribute helpers all
 * declare a namespace on the writer only when it is not already bound there.
 */
package com.qualabex.xsd.archserver;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.impl.llom.OMSourcedElementImpl;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.BeanUtil;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

public class GetGenerateWsdlResponse implements ADBBean {
	/**
	 * Fixed name of the element this bean writes and reads; its ns1 prefix is the same one
	 * generatePrefix returns for this namespace.
	 */
	public static final QName MY_QNAME = new QName(
			"archserver.xsd.qualabex.com", "GetGenerateWsdlResponse", "ns1");

	/**
	 * Gives this schema's namespace the stable prefix ns1; any other namespace gets a fresh prefix
	 * from BeanUtil on each call.
	 */
	private static String generatePrefix(String namespace) {
		if (namespace.equals("archserver.xsd.qualabex.com"))
			return "ns1";
		return BeanUtil.getUniquePrefix();
	}

	/**
	 * The only content; serialize refuses to write while it is null.
	 */
	protected GetGenerateWsdlResponseType localGetGenerateWsdlResponse;

	public GetGenerateWsdlResponseType getGetGenerateWsdlResponse() {
		return this.localGetGenerateWsdlResponse;
	}

	public void setGetGenerateWsdlResponse(
			GetGenerateWsdlResponseType paramGetGenerateWsdlResponseType) {
		this.localGetGenerateWsdlResponse = paramGetGenerateWsdlResponseType;
	}

	/**
	 * True only when the reader reports the IsDatahandlersAwareParsing property as Boolean.TRUE;
	 * an IllegalArgumentException from getProperty counts as false.
	 */
	public static boolean isReaderMTOMAware(XMLStreamReader reader) {
		boolean isReaderMTOMAware = false;
		try {
			isReaderMTOMAware = Boolean.TRUE.equals(reader
					.getProperty("IsDatahandlersAwareParsing"));
		} catch (IllegalArgumentException e) {
			isReaderMTOMAware = false;
		}
		return isReaderMTOMAware;
	}

	/**
	 * The QName argument is ignored and MY_QNAME is used; the returned element is backed by a data
	 * source that calls serialize when its content is needed.
	 */
	public OMElement getOMElement(QName paramQName,
			final OMFactory factory) throws ADBException {
		ADBDataSource dataSource = new ADBDataSource(this, MY_QNAME) {
			public void serialize(MTOMAwareXMLStreamWriter xmlWriter)
					throws XMLStreamException {
				GetGenerateWsdlResponse.this.serialize(MY_QNAME, factory,
						xmlWriter);
			}
		};
		return new OMSourcedElementImpl(MY_QNAME, factory, dataSource);
	}

	public void serialize(QName paramQName, OMFactory factory,
			MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException,
			ADBException {
		serialize(paramQName, factory, xmlWriter, false);
	}

	/**
	 * Both the QName and the flag are ignored: the held type always writes MY_QNAME as its own
	 * start and end tags, so no xsi:type attribute is added here.
	 */
	public void serialize(QName paramQName, OMFactory factory,
			MTOMAwareXMLStreamWriter xmlWriter, boolean paramBoolean)
			throws XMLStreamException, ADBException {
		if (this.localGetGenerateWsdlResponse == null) {
			throw new ADBException("Property cannot be null!");
		}

		this.localGetGenerateWsdlResponse.serialize(MY_QNAME, factory,
				xmlWriter);
	}

	private void writeAttribute(String prefix, String namespace,
			String attName, String attValue, XMLStreamWriter xmlWriter)
			throws XMLStreamException {
		// Declares the prefix only when the namespace has none yet, so an existing binding is
		// reused rather than declared twice.
		if (xmlWriter.getPrefix(namespace) == null) {
			xmlWriter.writeNamespace(prefix, namespace);
			xmlWriter.setPrefix(prefix, namespace);
		}

		xmlWriter.writeAttribute(namespace, attName, attValue);
	}

	private void writeAttribute(String paramString1, String paramString2,
			String paramString3, XMLStreamWriter paramXMLStreamWriter)
			throws XMLStreamException {
		// An empty namespace writes a plain unqualified attribute; otherwise the namespace's
		// prefix is made sure to exist before the qualified write.
		if (paramString1.equals("")) {
			paramXMLStreamWriter.writeAttribute(paramString2, paramString3);
		} else {
			registerPrefix(paramXMLStreamWriter, paramString1);
			paramXMLStreamWriter.writeAttribute(paramString1, paramString2,
					paramString3);
		}
	}

	/**
	 * Builds the attribute value as prefix:local when the QName's namespace has a non-blank
	 * prefix, e.g. prefix p and local part a give p:a; a blank prefix gives just a.
	 */
	private void writeQNameAttribute(String paramString1, String attName,
			QName paramQName, XMLStreamWriter paramXMLStreamWriter)
			throws XMLStreamException {
		String str1 = paramQName.getNamespaceURI();
		String str2 = paramXMLStreamWriter.getPrefix(str1);
		if (str2 == null) {
			str2 = registerPrefix(paramXMLStreamWriter, str1);
		}
		String str3;
		if (str2.trim().length() > 0)
			str3 = str2 + ":" + paramQName.getLocalPart();
		else {
			str3 = paramQName.getLocalPart();
		}
		if (paramString1.equals(""))
			paramXMLStreamWriter.writeAttribute(attName, str3);
		else {
			registerPrefix(paramXMLStreamWriter, paramString1);
			paramXMLStreamWriter.writeAttribute(paramString1, attName, str3);
		}
	}

	private void writeQName(QName paramQName,
			XMLStreamWriter paramXMLStreamWriter) throws XMLStreamException {
		String str1 = paramQName.getNamespaceURI();
		if (str1 != null) {
			String str2 = paramXMLStreamWriter.getPrefix(str1);
			if (str2 == null) {
				str2 = generatePrefix(str1);
				paramXMLStreamWriter.writeNamespace(str2, str1);
				paramXMLStreamWriter.setPrefix(str2, str1);
			}

			if (str2.trim().length() > 0)
				paramXMLStreamWriter
						.writeCharacters(str2
								+ ":"
								+ ConverterUtil
										.convertToString(paramQName));
			else
				paramXMLStreamWriter.writeCharacters(ConverterUtil
						.convertToString(paramQName));
		} else {
			paramXMLStreamWriter.writeCharacters(ConverterUtil
					.convertToString(paramQName));
		}
	}

	/**
	 * Writes all names as one space-separated text node, so each namespace must be declared before
	 * the characters are written.
	 */
	private void writeQNames(QName[] paramArrayOfQName,
			XMLStreamWriter paramXMLStreamWriter) throws XMLStreamException {
		if (paramArrayOfQName != null) {
			StringBuffer localStringBuffer = new StringBuffer();
			String str1 = null;
			String str2 = null;

			for (int i = 0; i < paramArrayOfQName.length; i++) {
				if (i > 0) {
					localStringBuffer.append(" ");
				}
				str1 = paramArrayOfQName[i].getNamespaceURI();
				if (str1 != null) {
					str2 = paramXMLStreamWriter.getPrefix(str1);
					// Unlike writeQName, an empty prefix here also counts as unbound and gets a
					// new declaration.
					if ((str2 == null) || (str2.length() == 0)) {
						str2 = generatePrefix(str1);
						paramXMLStreamWriter.writeNamespace(str2, str1);
						paramXMLStreamWriter.setPrefix(str2, str1);
					}

					if (str2.trim().length() > 0)
						localStringBuffer.append(str2)
								.append(":")
								.append(ConverterUtil
										.convertToString(paramArrayOfQName[i]));
					else {
						localStringBuffer.append(ConverterUtil
								.convertToString(paramArrayOfQName[i]));
					}
				} else {
					localStringBuffer.append(ConverterUtil
							.convertToString(paramArrayOfQName[i]));
				}
			}

			paramXMLStreamWriter.writeCharacters(localStringBuffer.toString());
		}
	}

	/**
	 * Returns the namespace's current prefix or declares a new one; the result is always bound to
	 * the namespace afterwards.
	 */
	private String registerPrefix(XMLStreamWriter paramXMLStreamWriter,
			String paramString) throws XMLStreamException {
		String str = paramXMLStreamWriter.getPrefix(paramString);
		if (str == null) {
			str = generatePrefix(paramString);

			// Draws new unique prefixes until one is unbound in the writer's context, so a default
			// such as ns1 already taken by another URI is never rebound.
			while (true) {
				String str2 = paramXMLStreamWriter.getNamespaceContext()
						.getNamespaceURI(str);
				if (str2 == null) {
					break;
				}
				str = BeanUtil.getUniquePrefix();
			}

			paramXMLStreamWriter.writeNamespace(str, paramString);
			paramXMLStreamWriter.setPrefix(str, paramString);
		}

		return str;
	}

	/**
	 * Delegates with MY_QNAME regardless of the argument, matching what serialize writes.
	 */
	public XMLStreamReader getPullParser(QName paramQName)
			throws ADBException {
		return this.localGetGenerateWsdlResponse.getPullParser(MY_QNAME);
	}

	public static class Factory {
		/**
		 * Expects the reader at or before the GetGenerateWsdlResponse start tag and returns with
		 * it on an end element.
		 */
		public static GetGenerateWsdlResponse parse(XMLStreamReader paramXMLStreamReader)
				throws Exception {
			GetGenerateWsdlResponse localGetGenerateWsdlResponse = new GetGenerateWsdlResponse();

			String prefix = "";
			String namespaceuri = "";
			try {
				// Skips text, comments and other non-tag events up to the first start or end tag.
				while (!paramXMLStreamReader.isStartElement()
						&& !paramXMLStreamReader.isEndElement())
					paramXMLStreamReader.next();

				Vector localArrayList = new Vector();

				while (!paramXMLStreamReader.isEndElement()) {
					if (paramXMLStreamReader.isStartElement()) {
						// The nested factory parses from this start tag and consumes the element's
						// children; in its normal path it leaves the reader on an end element,
						// which ends the loop.
						if ((paramXMLStreamReader.isStartElement())
								&& (new QName(
										"archserver.xsd.qualabex.com",
										"GetGenerateWsdlResponse").equals(paramXMLStreamReader
										.getName()))) {
							localGetGenerateWsdlResponse
									.setGetGenerateWsdlResponse(GetGenerateWsdlResponseType.Factory
											.parse(paramXMLStreamReader));
						} else {
							// Any other element name at this level is rejected rather than
							// skipped.
							throw new ADBException("Unexpected subelement "
									+ paramXMLStreamReader.getLocalName());
						}
					} else {
						paramXMLStreamReader.next();
					}

				}

				return localGetGenerateWsdlResponse;
			} catch (XMLStreamException localXMLStreamException) {
				// Stream errors are wrapped in a plain Exception, the only checked type this
				// method declares.
				throw new Exception(localXMLStreamException);
			}
		}
	}
}
