/*
 * Binds the GetGenerateWsdlResponseType complex type: two repeating string lists, success and
 * error, written as unqualified child elements in that order. Each list has a tracker flag set by
 * its setter or adder, and serialize and getPullParser emit a list only when its flag is on,
 * skipping null entries. Factory.parse reads an optional run of success elements and then an
 * optional run of error elements, rejects any other child, and passes unknown xsi:type values to
 * ExtensionMapper. The prefix and attribute helpers match those of the GetGenerateWsdlResponse
 * wrapper class.
 */
package com.qualabex.xsd.archserver;

import java.util.ArrayList;
import java.util.List;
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
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

public class GetGenerateWsdlResponseType implements ADBBean {
	/**
	 * Same rule as the wrapper class: ns1 for this schema's namespace, a fresh unique prefix
	 * otherwise.
	 */
	private static String generatePrefix(String namespace) {
		if (namespace.equals("archserver.xsd.qualabex.com"))
			return "ns1";
		return BeanUtil.getUniquePrefix();
	}

	/**
	 * Values for the success children; order is kept on output.
	 */
	protected String[] localSuccess;

	/**
	 * Decides whether success elements are written at all; false until a non-null set or any add.
	 */
	protected boolean localSuccessTracker = false;

	public String[] getSuccess() {
		return this.localSuccess;
	}

	protected void validateSuccess(String[] param) {
	}

	/**
	 * A null argument clears the tracker, so a null list is omitted from output instead of raising
	 * an error.
	 */
	public void setSuccess(String[] param) {
		validateSuccess(param);
		if (param != null) {
			this.localSuccessTracker = true;
		} else {
			this.localSuccessTracker = false;
		}

		this.localSuccess = param;
	}

	/**
	 * Copies into a list and back to a new array on every call, e.g. ["a"] plus "b" gives
	 * ["a","b"]; a null value is stored but skipped when writing.
	 */
	public void addSuccess(String param) {
		if (this.localSuccess == null) {
			this.localSuccess = new String[0];
		}

		this.localSuccessTracker = true;

		List list = ConverterUtil.toList(this.localSuccess);
		list.add(param);
		this.localSuccess = ((String[]) list.toArray(new String[list.size()]));
	}

	/**
	 * Values for the error children, handled exactly like localSuccess.
	 */
	protected String[] localError;

	/**
	 * Turned on and off by setError and addError the same way localSuccessTracker is.
	 */
	protected boolean localErrorTracker = false;

	public String[] getError() {
		return this.localError;
	}

	protected void validateError(String[] param) {
	}

	public void setError(String[] param) {
		validateError(param);
		if (param != null) {
			this.localErrorTracker = true;
		} else {
			this.localErrorTracker = false;
		}

		this.localError = param;
	}

	public void addError(String param) {
		if (this.localError == null) {
			this.localError = new String[0];
		}

		this.localErrorTracker = true;

		List list = ConverterUtil.toList(this.localError);
		list.add(param);
		this.localError = ((String[]) list.toArray(new String[list.size()]));
	}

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
	 * Unlike the wrapper, the caller's QName becomes the element name, and the data source calls
	 * serialize with that same name.
	 */
	public OMElement getOMElement(QName paramQName,
			final OMFactory factory) throws ADBException {
		ADBDataSource dataSource = new ADBDataSource(this, paramQName) {
			public void serialize(MTOMAwareXMLStreamWriter xmlWriter)
					throws XMLStreamException {
				GetGenerateWsdlResponseType.this.serialize(paramQName, factory,
						xmlWriter);
			}
		};
		return new OMSourcedElementImpl(paramQName, factory, dataSource);
	}

	public void serialize(QName paramQName, OMFactory factory,
			MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException,
			ADBException {
		serialize(paramQName, factory, xmlWriter, false);
	}

	/**
	 * Writes the start tag, an optional xsi:type, every success child, then every error child, and
	 * closes the tag; parse expects this same order.
	 */
	public void serialize(QName paramQName, OMFactory factory,
			MTOMAwareXMLStreamWriter xmlWriter, boolean serializeType)
			throws XMLStreamException, ADBException {
		String prefix = null;
		String namespace = null;

		prefix = paramQName.getPrefix();
		namespace = paramQName.getNamespaceURI();

		// A namespace already bound on the writer is reused; otherwise the QName's own prefix, or
		// generatePrefix if that is null, is declared on the new element.
		if ((namespace != null) && (namespace.trim().length() > 0)) {
			String writerPrefix = xmlWriter.getPrefix(namespace);
			if (writerPrefix != null) {
				xmlWriter.writeStartElement(namespace, paramQName.getLocalPart());
			} else {
				if (prefix == null) {
					prefix = generatePrefix(namespace);
				}

				xmlWriter.writeStartElement(prefix, paramQName.getLocalPart(),
						namespace);
				xmlWriter.writeNamespace(prefix, namespace);
				xmlWriter.setPrefix(prefix, namespace);
			}
		} else {
			// An empty or null namespace gives an unqualified element name.
			xmlWriter.writeStartElement(paramQName.getLocalPart());
		}

		// With serializeType on, xsi:type names this type through the schema namespace's prefix,
		// e.g. ns1:GetGenerateWsdlResponseType, or the bare type name if the prefix is blank.
		if (serializeType) {
			String namespacePrefix = registerPrefix(xmlWriter,
					"archserver.xsd.qualabex.com");
			if ((namespacePrefix != null)
					&& (namespacePrefix.trim().length() > 0)) {
				writeAttribute("xsi",
						"http://www.w3.org/2001/XMLSchema-instance", "type",
						namespacePrefix + ":GetGenerateWsdlResponseType",
						xmlWriter);
			} else {
				writeAttribute("xsi",
						"http://www.w3.org/2001/XMLSchema-instance", "type",
						"GetGenerateWsdlResponseType", xmlWriter);
			}
		}
		// Checks the tracker first, so an unset list writes nothing and raises no error.
		if (this.localSuccessTracker) {
			if (this.localSuccess != null) {
				// The children have no namespace, so emptyNamespace is true and each child is
				// written as a plain success element.
				String namespace2 = "";
				boolean emptyNamespace = (namespace2 == null)
						|| (namespace2.length() == 0);
				String writerPrefix = emptyNamespace ? null : xmlWriter
						.getPrefix(namespace2);

				for (int i = 0; i < this.localSuccess.length; i++) {
					// Null entries are skipped, so ["ok", null, "done"] writes two success
					// elements.
					if (this.localSuccess[i] != null) {
						if (!emptyNamespace) {
							if (writerPrefix == null) {
								String prefix2 = generatePrefix(namespace2);
								xmlWriter.writeStartElement(prefix2, "success",
										namespace2);
								xmlWriter.writeNamespace(prefix2, namespace2);
								xmlWriter.setPrefix(prefix2, namespace2);
							} else {
								xmlWriter.writeStartElement(namespace2,
										"success");
							}

						} else {
							xmlWriter.writeStartElement("success");
						}

						xmlWriter
								.writeCharacters(ConverterUtil
										.convertToString(this.localSuccess[i]));

						xmlWriter.writeEndElement();
					}

				}

			} else {
				// The tracker is true only after a non-null set or an add, so this arises only
				// when code with direct access to the protected field nulls it.
				throw new ADBException("success cannot be null!!");
			}
		}
		// Error children come after all success children and follow the same rules.
		if (this.localErrorTracker) {
			if (this.localError != null) {
				String namespace2 = "";
				boolean emptyNamespace = (namespace2 == null)
						|| (namespace2.length() == 0);
				String writerPrefix = emptyNamespace ? null : xmlWriter
						.getPrefix(namespace2);

				for (int i = 0; i < this.localError.length; i++) {
					if (this.localError[i] != null) {
						if (!emptyNamespace) {
							if (writerPrefix == null) {
								String prefix2 = generatePrefix(namespace2);
								xmlWriter.writeStartElement(prefix2, "error",
										namespace2);
								xmlWriter.writeNamespace(prefix2, namespace2);
								xmlWriter.setPrefix(prefix2, namespace2);
							} else {
								xmlWriter.writeStartElement(namespace2,
										"error");
							}

						} else {
							xmlWriter.writeStartElement("error");
						}

						xmlWriter.writeCharacters(ConverterUtil
								.convertToString(this.localError[i]));

						xmlWriter.writeEndElement();
					}

				}

			} else {
				throw new ADBException("error cannot be null!!");
			}
		}
		// Closes the element opened at the top, after both child lists.
		xmlWriter.writeEndElement();
	}

	private void writeAttribute(String prefix, String namespace,
			String attName, String attValue, XMLStreamWriter xmlWriter)
			throws XMLStreamException {
		if (xmlWriter.getPrefix(namespace) == null) {
			xmlWriter.writeNamespace(prefix, namespace);
			xmlWriter.setPrefix(prefix, namespace);
		}

		xmlWriter.writeAttribute(namespace, attName, attValue);
	}

	private void writeAttribute(String paramString1, String paramString2,
			String paramString3, XMLStreamWriter paramXMLStreamWriter)
			throws XMLStreamException {
		if (paramString1.equals("")) {
			paramXMLStreamWriter.writeAttribute(paramString2, paramString3);
		} else {
			registerPrefix(paramXMLStreamWriter, paramString1);
			paramXMLStreamWriter.writeAttribute(paramString1, paramString2,
					paramString3);
		}
	}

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
	 * Same prefix search as in the wrapper: reuse a bound prefix, otherwise find one unused in the
	 * namespace context and declare it.
	 */
	private String registerPrefix(XMLStreamWriter paramXMLStreamWriter,
			String paramString) throws XMLStreamException {
		String str = paramXMLStreamWriter.getPrefix(paramString);
		if (str == null) {
			str = generatePrefix(paramString);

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
	 * Builds a flat list of name/text pairs for Axis2's reader; success ["ok"] and error ["bad"]
	 * give [success, "ok", error, "bad"], with no attributes.
	 */
	public XMLStreamReader getPullParser(QName qName)
			throws ADBException {
		ArrayList elementList = new ArrayList();
		ArrayList attribList = new ArrayList();

		if (this.localSuccessTracker) {
			if (this.localSuccess != null) {
				for (int i = 0; i < this.localSuccess.length; i++) {
					if (this.localSuccess[i] != null) {
						elementList.add(new QName("", "success"));

						elementList.add(ConverterUtil
								.convertToString(this.localSuccess[i]));
					}

				}

			} else {
				throw new ADBException("success cannot be null!!");
			}
		}
		if (this.localErrorTracker) {
			if (this.localError != null) {
				for (int i = 0; i < this.localError.length; i++) {
					if (this.localError[i] != null) {
						elementList.add(new QName("", "error"));

						elementList.add(ConverterUtil
								.convertToString(this.localError[i]));
					}

				}

			} else {
				throw new ADBException("error cannot be null!!");
			}
		}

		return new ADBXMLStreamReaderImpl(qName, elementList.toArray(),
				attribList.toArray());
	}

	public static class Factory {
		/**
		 * Reads one element of this type from its start tag; returns with the reader on the
		 * element's end tag, or throws on an unknown child.
		 */
		public static GetGenerateWsdlResponseType parse(
				XMLStreamReader reader) throws Exception {
			GetGenerateWsdlResponseType object = new GetGenerateWsdlResponseType();

			String prefix = "";
			String namespace = "";
			try {
				while (!reader.isStartElement() && !reader.isEndElement()) {
					reader.next();
				}
				// An xsi:type naming another type is resolved through ExtensionMapper, which
				// builds the object instead of this method.
				if (reader
						.getAttributeValue(
								"http://www.w3.org/2001/XMLSchema-instance",
								"type") != null) {
					String fullTypeName = reader.getAttributeValue(
							"http://www.w3.org/2001/XMLSchema-instance",
							"type");

					if (fullTypeName != null) {
						String nsPrefix = null;
						// Splits the type name at the first colon, e.g. ns1:Other gives prefix ns1
						// and type Other; without a colon the prefix is empty and the whole string
						// is the type.
						if (fullTypeName.indexOf(":") > -1) {
							nsPrefix = fullTypeName.substring(0,
									fullTypeName.indexOf(":"));
						}
						nsPrefix = nsPrefix == null ? "" : nsPrefix;

						String type = fullTypeName.substring(fullTypeName
								.indexOf(":") + 1);

						// The prefix is resolved through the reader's namespace context, so it
						// must be in scope where the attribute appears.
						if (!"GetGenerateWsdlResponseType".equals(type)) {
							String nsUri = reader.getNamespaceContext()
									.getNamespaceURI(nsPrefix);

							return (GetGenerateWsdlResponseType) ExtensionMapper
									.getTypeObject(nsUri, type, reader);
						}

					}

				}

				Vector handledAttributes = new Vector();

				// Steps past the type's own start tag so the following checks see its children.
				reader.next();
				ArrayList list1 = new ArrayList();
				ArrayList list2 = new ArrayList();

				// Runs once: the break at its end means only one run of consecutive success
				// elements is read.
				while (true) {
					while (!reader.isStartElement() && !reader.isEndElement()) {
						reader.next();
					}

					if (reader.isStartElement()) {
						if (new QName("", "success").equals(reader.getName())) {
							// getElementText leaves the reader on that child's end tag.
							list1.add(reader.getElementText());

							boolean loopDone1 = false;
							while (!loopDone1)
							{
								while (!reader.isEndElement()) {
									reader.next();
								}

								// Moves past the child's end tag before looking for the next
								// sibling.
								reader.next();
								while (!reader.isStartElement()
										&& !reader.isEndElement()) {
									reader.next();
								}

								// The run stops at the parent's end tag or at the first element
								// not named success, which is left for the error check.
								if (reader.isEndElement()) {
									loopDone1 = true;
								} else {
									if (new QName("", "success")
											.equals(reader.getName())) {
										list1.add(reader.getElementText());
									} else {
										loopDone1 = true;
									}
								}
							}

							// Setting the gathered values also turns on the tracker, so a parsed
							// object writes them back out.
							object.setSuccess((String[]) list1
									.toArray(new String[list1.size()]));
						}
					}
					break;
				}

				while (!reader.isStartElement() && !reader.isEndElement()) {
					reader.next();
				}

				// Error children are read only after any success run, so a success element after
				// an error element ends up rejected below.
				if (reader.isStartElement()) {
					if (new QName("", "error").equals(reader.getName())) {
						list2.add(reader.getElementText());

						boolean loopDone2 = false;
						while (!loopDone2)
						{
							while (!reader.isEndElement()) {
								reader.next();
							}

							reader.next();
							while (!reader.isStartElement()
									&& !reader.isEndElement()) {
								reader.next();
							}

							if (reader.isEndElement()) {
								loopDone2 = true;
							} else {
								if (new QName("", "error")
										.equals(reader.getName())) {
									list2.add(reader.getElementText());
								} else {
									loopDone2 = true;
								}
							}
						}

						object.setError((String[]) list2.toArray(new String[list2
								.size()]));
					}
				}

				while (!reader.isStartElement() && !reader.isEndElement()) {
					reader.next();
				}

				// Any element still left here is neither a success nor an error in the expected
				// position.
				if (reader.isStartElement()) {
					throw new ADBException("Unexpected subelement "
							+ reader.getLocalName());
				}
			} catch (XMLStreamException e) {
				throw new Exception(e);
			}

			// Either list may stay null if its elements were absent, leaving its tracker off.
			return object;
		}
	}
}
