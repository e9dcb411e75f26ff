
/**
 * ArchitectVarValueType.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis2 version: 1.5.6  Built on : Aug 30, 2011 (10:01:01 CEST)
 * It is kept as source for the members added by hand below, and the build drops its generated copy.
 */
            
                package com.qualabex.xsd.archserver;
            

            /**
            *  ArchitectVarValueType bean class
            */
        
        public  class ArchitectVarValueType
        implements org.apache.axis2.databinding.ADBBean{
        /* This type was generated from the piece of schema that had
                name = ArchitectVarValueType
                Namespace URI = archserver.xsd.qualabex.com
                Namespace Prefix = ns1
                */
            

        private static java.lang.String generatePrefix(java.lang.String namespace) {
            // Only the schema's own namespace gets the fixed prefix ns1, so the ns1 in an xsi:type
            // value written below matches what this method hands out.
            if(namespace.equals("archserver.xsd.qualabex.com")){
                return "ns1";
            }
            // Any other namespace gets whatever prefix BeanUtil.getUniquePrefix returns, so two
            // calls for the same foreign namespace need not agree.
            return org.apache.axis2.databinding.utils.BeanUtil.getUniquePrefix();
        }

        /**
         * Kept as source for the constructor below, which the callers use; it is not generated.
         * The empty constructor stays for Factory.parse.
         */
        public ArchitectVarValueType(){
        }

        /**
         * Sets name and value through their setters, so that each is serialized.
         */
        public ArchitectVarValueType(java.lang.String varName, java.lang.String varValue){
            // Each argument goes through its setter, so a null argument leaves that field's
            // tracker false and its element is left out of the XML; new ArchitectVarValueType("x",
            // null) serializes only varName.
            setVarName(varName);
            setVarValue(varValue);
        }

        

                        /**
                        * field for VarName
                        */

                        
                                    protected java.lang.String localVarName ;
                                
                           /*  This tracker boolean wil be used to detect whether the user called the set method
                          *   for this attribute. It will be used to determine whether to include this field
                           *   in the serialized XML
                           */
                           protected boolean localVarNameTracker = false ;
                           

                           /**
                           * Auto generated getter method
                           * @return java.lang.String
                           */
                           public  java.lang.String getVarName(){
                               return localVarName;
                           }

                           
                        
                            /**
                               * Auto generated setter method
                               * @param param VarName
                               */
                               public void setVarName(java.lang.String param){
                            
                                       // The tracker mirrors whether the value is non-null: an
                                       // empty string still counts as set and is written as an
                                       // empty varName element, while null switches the element
                                       // off again even after an earlier non-null set.
                                       if (param != null){
                                          //update the setting tracker
                                          localVarNameTracker = true;
                                       } else {
                                          localVarNameTracker = false;
                                              
                                       }
                                   
                                            // The value is stored even when null, so getVarName
                                            // then returns null while serialization skips the
                                            // element.
                                            this.localVarName=param;
                                    

                               }
                            

                        /**
                        * field for VarValue
                        */

                        
                                    protected java.lang.String localVarValue ;
                                
                           /*  This tracker boolean wil be used to detect whether the user called the set method
                          *   for this attribute. It will be used to determine whether to include this field
                           *   in the serialized XML
                           */
                           protected boolean localVarValueTracker = false ;
                           

                           /**
                           * Auto generated getter method
                           * @return java.lang.String
                           */
                           public  java.lang.String getVarValue(){
                               return localVarValue;
                           }

                           
                        
                            /**
                               * Auto generated setter method
                               * @param param VarValue
                               */
                               public void setVarValue(java.lang.String param){
                            
                                       // Same rule as setVarName: any non-null value, the empty
                                       // string included, marks varValue for output, and null
                                       // unmarks it.
                                       if (param != null){
                                          //update the setting tracker
                                          localVarValueTracker = true;
                                       } else {
                                          localVarValueTracker = false;
                                              
                                       }
                                   
                                            this.localVarValue=param;
                                    

                               }
                            

     /**
     * isReaderMTOMAware
     * @return true if the reader supports MTOM
     */
   public static boolean isReaderMTOMAware(javax.xml.stream.XMLStreamReader reader) {
        // Starts false so that a reader which does not report the property counts as not MTOM
        // aware.
        boolean isReaderMTOMAware = false;
        
        try{
          // Only the exact Boolean.TRUE object counts; a null property or the string "true" both
          // give false.
          isReaderMTOMAware = java.lang.Boolean.TRUE.equals(reader.getProperty(org.apache.axiom.om.OMConstants.IS_DATA_HANDLERS_AWARE));
        }catch(java.lang.IllegalArgumentException e){
          // A reader that rejects the property name with IllegalArgumentException is treated the
          // same as one that answers false.
          isReaderMTOMAware = false;
        }
        return isReaderMTOMAware;
   }
     
     
        /**
        *
        * @param parentQName
        * @param factory
        * @return org.apache.axiom.om.OMElement
        */
       public org.apache.axiom.om.OMElement getOMElement (
               final javax.xml.namespace.QName parentQName,
               final org.apache.axiom.om.OMFactory factory) throws org.apache.axis2.databinding.ADBException{


        
               // Wraps this bean in a data source rather than building child nodes now; the
               // element's XML is produced by calling back into serialize when Axiom needs the
               // content.
               org.apache.axiom.om.OMDataSource dataSource =
                       new org.apache.axis2.databinding.ADBDataSource(this,parentQName){

                 public void serialize(org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
                       // The qualified this is needed because inside the anonymous class a bare
                       // serialize call would resolve against the data source's own serialize
                       // methods, not the bean's three-argument form.
                       ArchitectVarValueType.this.serialize(parentQName,factory,xmlWriter);
                 }
               };
               // The returned element is named by parentQName; its children come only from the
               // data source above.
               return new org.apache.axiom.om.impl.llom.OMSourcedElementImpl(
               parentQName,factory,dataSource);
            
       }

         public void serialize(final javax.xml.namespace.QName parentQName,
                                       final org.apache.axiom.om.OMFactory factory,
                                       org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter xmlWriter)
                                throws javax.xml.stream.XMLStreamException, org.apache.axis2.databinding.ADBException{
                           // The short form never writes xsi:type; a caller that needs the type
                           // attribute must call the four-argument form with true.
                           serialize(parentQName,factory,xmlWriter,false);
         }

         public void serialize(final javax.xml.namespace.QName parentQName,
                               final org.apache.axiom.om.OMFactory factory,
                               org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter xmlWriter,
                               boolean serializeType)
            throws javax.xml.stream.XMLStreamException, org.apache.axis2.databinding.ADBException{
            
                


                java.lang.String prefix = null;
                java.lang.String namespace = null;
                

                    prefix = parentQName.getPrefix();
                    namespace = parentQName.getNamespaceURI();

                    // A null or blank namespace, as in new QName("item"), gives an unqualified
                    // start tag with no namespace declaration.
                    if ((namespace != null) && (namespace.trim().length() > 0)) {
                        java.lang.String writerPrefix = xmlWriter.getPrefix(namespace);
                        // When the writer already has a prefix bound to the namespace, that
                        // binding is reused and no declaration is repeated.
                        if (writerPrefix != null) {
                            xmlWriter.writeStartElement(namespace, parentQName.getLocalPart());
                        } else {
                            // Otherwise the prefix from parentQName is used, and generatePrefix is
                            // asked only when that prefix is null.
                            if (prefix == null) {
                                prefix = generatePrefix(namespace);
                            }

                            xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
                            // writeNamespace puts the xmlns attribute on the tag just started and
                            // setPrefix records the binding so that later getPrefix calls for the
                            // children see it; both must follow writeStartElement.
                            xmlWriter.writeNamespace(prefix, namespace);
                            xmlWriter.setPrefix(prefix, namespace);
                        }
                    } else {
                        xmlWriter.writeStartElement(parentQName.getLocalPart());
                    }
                
                  // xsi:type is written only on request; when registerPrefix yields ns1 the value
                  // is "ns1:ArchitectVarValueType", and a blank prefix gives the bare type name.
                  if (serializeType){
               

                   // registerPrefix may declare the schema namespace on this element; that has to
                   // happen before any child is started, while the start tag is still open.
                   java.lang.String namespacePrefix = registerPrefix(xmlWriter,"archserver.xsd.qualabex.com");
                   if ((namespacePrefix != null) && (namespacePrefix.trim().length() > 0)){
                       // The five-argument writeAttribute declares the xsi namespace as well if
                       // the writer has no prefix for it yet.
                       writeAttribute("xsi","http://www.w3.org/2001/XMLSchema-instance","type",
                           namespacePrefix+":ArchitectVarValueType",
                           xmlWriter);
                   } else {
                       writeAttribute("xsi","http://www.w3.org/2001/XMLSchema-instance","type",
                           "ArchitectVarValueType",
                           xmlWriter);
                   }

               
                   }
                // Children come in the fixed order varName then varValue, each only when its
                // tracker is set, so a bean with neither set serializes as an element with no
                // children.
                if (localVarNameTracker){
                                    namespace = "";
                                    if (! namespace.equals("")) {
                                        prefix = xmlWriter.getPrefix(namespace);

                                        if (prefix == null) {
                                            prefix = generatePrefix(namespace);

                                            xmlWriter.writeStartElement(prefix,"varName", namespace);
                                            xmlWriter.writeNamespace(prefix, namespace);
                                            xmlWriter.setPrefix(prefix, namespace);

                                        } else {
                                            xmlWriter.writeStartElement(namespace,"varName");
                                        }

                                    } else {
                                        xmlWriter.writeStartElement("varName");
                                    }
                                

                                          // A tracked field holding null is refused with an
                                          // ADBException rather than written; a null passed
                                          // through the setter clears the tracker and never
                                          // reaches this check.
                                          if (localVarName==null){
                                              // write the nil attribute
                                              
                                                     throw new org.apache.axis2.databinding.ADBException("varName cannot be null!!");
                                                  
                                          }else{

                                        
                                                   // writeCharacters escapes markup, so a value such as
                                                   // a<b is written as text and not as a tag.
                                                   xmlWriter.writeCharacters(localVarName);
                                            
                                          }
                                    
                                   // Closes varName before varValue can start, keeping the two
                                   // children siblings.
                                   xmlWriter.writeEndElement();
                             } if (localVarValueTracker){
                                    namespace = "";
                                    if (! namespace.equals("")) {
                                        prefix = xmlWriter.getPrefix(namespace);

                                        if (prefix == null) {
                                            prefix = generatePrefix(namespace);

                                            xmlWriter.writeStartElement(prefix,"varValue", namespace);
                                            xmlWriter.writeNamespace(prefix, namespace);
                                            xmlWriter.setPrefix(prefix, namespace);

                                        } else {
                                            xmlWriter.writeStartElement(namespace,"varValue");
                                        }

                                    } else {
                                        xmlWriter.writeStartElement("varValue");
                                    }
                                

                                          if (localVarValue==null){
                                              // write the nil attribute
                                              
                                                     throw new org.apache.axis2.databinding.ADBException("varValue cannot be null!!");
                                                  
                                          }else{

                                        
                                                   xmlWriter.writeCharacters(localVarValue);
                                            
                                          }
                                    
                                   xmlWriter.writeEndElement();
                             }
                    // Closes the element named by parentQName, which leaves the writer at the
                    // depth it had before the call.
                    xmlWriter.writeEndElement();
               

        }

         /**
          * Util method to write an attribute with the ns prefix
          */
          private void writeAttribute(java.lang.String prefix,java.lang.String namespace,java.lang.String attName,
                                      java.lang.String attValue,javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException{
              // The namespace is declared only when nothing is bound to it yet; if a prefix is
              // already bound, writeAttribute uses that binding and the prefix argument plays no
              // part.
              if (xmlWriter.getPrefix(namespace) == null) {
                       xmlWriter.writeNamespace(prefix, namespace);
                       xmlWriter.setPrefix(prefix, namespace);

              }

              xmlWriter.writeAttribute(namespace,attName,attValue);

         }

        /**
          * Util method to write an attribute without the ns prefix
          */
          private void writeAttribute(java.lang.String namespace,java.lang.String attName,
                                      java.lang.String attValue,javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException{
                if (namespace.equals(""))
              {
                  xmlWriter.writeAttribute(attName,attValue);
              }
              else
              {
                  registerPrefix(xmlWriter, namespace);
                  xmlWriter.writeAttribute(namespace,attName,attValue);
              }
          }


           /**
             * Util method to write an attribute without the ns prefix
             */
            private void writeQNameAttribute(java.lang.String namespace, java.lang.String attName,
                                             javax.xml.namespace.QName qname, javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {

                java.lang.String attributeNamespace = qname.getNamespaceURI();
                java.lang.String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
                if (attributePrefix == null) {
                    attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
                }
                java.lang.String attributeValue;
                if (attributePrefix.trim().length() > 0) {
                    attributeValue = attributePrefix + ":" + qname.getLocalPart();
                } else {
                    attributeValue = qname.getLocalPart();
                }

                if (namespace.equals("")) {
                    xmlWriter.writeAttribute(attName, attributeValue);
                } else {
                    registerPrefix(xmlWriter, namespace);
                    xmlWriter.writeAttribute(namespace, attName, attributeValue);
                }
            }
        /**
         *  method to handle Qnames
         */

        private void writeQName(javax.xml.namespace.QName qname,
                                javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
            java.lang.String namespaceURI = qname.getNamespaceURI();
            if (namespaceURI != null) {
                java.lang.String prefix = xmlWriter.getPrefix(namespaceURI);
                if (prefix == null) {
                    prefix = generatePrefix(namespaceURI);
                    xmlWriter.writeNamespace(prefix, namespaceURI);
                    xmlWriter.setPrefix(prefix,namespaceURI);
                }

                if (prefix.trim().length() > 0){
                    xmlWriter.writeCharacters(prefix + ":" + org.apache.axis2.databinding.utils.ConverterUtil.convertToString(qname));
                } else {
                    // i.e this is the default namespace
                    xmlWriter.writeCharacters(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(qname));
                }

            } else {
                xmlWriter.writeCharacters(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(qname));
            }
        }

        private void writeQNames(javax.xml.namespace.QName[] qnames,
                                 javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {

            if (qnames != null) {
                // we have to store this data until last moment since it is not possible to write any
                // namespace data after writing the charactor data
                java.lang.StringBuffer stringToWrite = new java.lang.StringBuffer();
                java.lang.String namespaceURI = null;
                java.lang.String prefix = null;

                for (int i = 0; i < qnames.length; i++) {
                    if (i > 0) {
                        stringToWrite.append(" ");
                    }
                    namespaceURI = qnames[i].getNamespaceURI();
                    if (namespaceURI != null) {
                        prefix = xmlWriter.getPrefix(namespaceURI);
                        if ((prefix == null) || (prefix.length() == 0)) {
                            prefix = generatePrefix(namespaceURI);
                            xmlWriter.writeNamespace(prefix, namespaceURI);
                            xmlWriter.setPrefix(prefix,namespaceURI);
                        }

                        if (prefix.trim().length() > 0){
                            stringToWrite.append(prefix).append(":").append(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(qnames[i]));
                        } else {
                            stringToWrite.append(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(qnames[i]));
                        }
                    } else {
                        stringToWrite.append(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(qnames[i]));
                    }
                }
                xmlWriter.writeCharacters(stringToWrite.toString());
            }

        }


         /**
         * Register a namespace prefix
         */
         private java.lang.String registerPrefix(javax.xml.stream.XMLStreamWriter xmlWriter, java.lang.String namespace) throws javax.xml.stream.XMLStreamException {
                // An existing binding is returned unchanged; only an unbound namespace gets a new
                // prefix declared on the current element.
                java.lang.String prefix = xmlWriter.getPrefix(namespace);

                if (prefix == null) {
                    prefix = generatePrefix(namespace);

                    // A candidate prefix already bound to some URI in scope, for instance ns1
                    // bound to another namespace by an outer element, is replaced by unique
                    // prefixes until a free one turns up, so a declaration never rebinds a prefix
                    // in use.
                    while (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) != null) {
                        prefix = org.apache.axis2.databinding.utils.BeanUtil.getUniquePrefix();
                    }

                    xmlWriter.writeNamespace(prefix, namespace);
                    xmlWriter.setPrefix(prefix, namespace);
                }

                return prefix;
            }


  
        /**
        * databinding method to get an XML representation of this object
        *
        */
        public javax.xml.stream.XMLStreamReader getPullParser(javax.xml.namespace.QName qName)
                    throws org.apache.axis2.databinding.ADBException{


        
                 // The pull parser is fed a flat list that alternates child QName and text, e.g.
                 // [varName, "x", varValue, "y"] when both fields are set; attribList stays empty
                 // because the type writes no attributes.
                 java.util.ArrayList elementList = new java.util.ArrayList();
                 java.util.ArrayList attribList = new java.util.ArrayList();

                 // Same inclusion rule and order as serialize: only tracked fields, varName first,
                 // and a tracked null fails.
                 if (localVarNameTracker){
                                      elementList.add(new javax.xml.namespace.QName("",
                                                                      "varName"));
                                 
                                        if (localVarName != null){
                                            elementList.add(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(localVarName));
                                        } else {
                                           throw new org.apache.axis2.databinding.ADBException("varName cannot be null!!");
                                        }
                                    } if (localVarValueTracker){
                                      elementList.add(new javax.xml.namespace.QName("",
                                                                      "varValue"));
                                 
                                        if (localVarValue != null){
                                            elementList.add(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(localVarValue));
                                        } else {
                                           throw new org.apache.axis2.databinding.ADBException("varValue cannot be null!!");
                                        }
                                    }

                // qName names the outer element of the returned reader; its children follow
                // elementList in list order.
                return new org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList.toArray());
            
            

        }

  

     /**
      *  Factory class that keeps the parse method
      */
    public static class Factory{

        
        

        /**
        * static method to create the object
        * Precondition:  If this object is an element, the current or next start element starts this object and any intervening reader events are ignorable
        *                If this object is not an element, it is a complex type and the reader is at the event just after the outer start element
        * Postcondition: If this object is an element, the reader is positioned at its end element
        *                If this object is a complex type, the reader is positioned at the end element of its outer element
        */
        public static ArchitectVarValueType parse(javax.xml.stream.XMLStreamReader reader) throws java.lang.Exception{
            // A fresh bean is filled from the stream; fields whose elements are absent keep their
            // trackers false and so stay out of any later serialization.
            ArchitectVarValueType object =
                new ArchitectVarValueType();

            int event;
            java.lang.String nillableValue = null;
            java.lang.String prefix ="";
            java.lang.String namespaceuri ="";
            try {
                
                // Skips whitespace, comments and similar events until the reader sits on a start
                // or end tag, which the attribute lookups below need.
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                
                // An xsi:type on the outer element can hand parsing over to a different type.
                if (reader.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance","type")!=null){
                  java.lang.String fullTypeName = reader.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance",
                        "type");
                  if (fullTypeName!=null){
                    java.lang.String nsPrefix = null;
                    // The prefix is the text before the first colon and the type the text after
                    // it: "ns1:Sub" gives ns1 and Sub, while "Sub" gives an empty prefix and,
                    // since indexOf returns -1, the whole string as type.
                    if (fullTypeName.indexOf(":") > -1){
                        nsPrefix = fullTypeName.substring(0,fullTypeName.indexOf(":"));
                    }
                    nsPrefix = nsPrefix==null?"":nsPrefix;

                    java.lang.String type = fullTypeName.substring(fullTypeName.indexOf(":")+1);
                    
                            // Only a type name other than ArchitectVarValueType is passed to
                            // ExtensionMapper, with the namespace bound to the prefix at this
                            // point; the prefix itself is not compared when the name matches.
                            if (!"ArchitectVarValueType".equals(type)){
                                //find namespace for the prefix
                                java.lang.String nsUri = reader.getNamespaceContext().getNamespaceURI(nsPrefix);
                                return (ArchitectVarValueType)com.qualabex.xsd.archserver.ExtensionMapper.getTypeObject(
                                     nsUri,type,reader);
                              }
                        

                  }
                

                }

                

                
                // Note all attributes that were handled. Used to differ normal attributes
                // from anyAttributes.
                java.util.Vector handledAttributes = new java.util.Vector();
                

                 
                    
                    // Steps past the outer start tag so that the loops below see the child
                    // elements; attributes of the outer element are not read.
                    reader.next();
                
                                    
                                    while (!reader.isStartElement() && !reader.isEndElement()) reader.next();
                                
                                    // varName is optional but must come first: if the next start
                                    // tag has another name, nothing is consumed and the varValue
                                    // check sees the same tag.
                                    if (reader.isStartElement() && new javax.xml.namespace.QName("","varName").equals(reader.getName())){
                                
                                    // getElementText requires text-only content, so an element
                                    // nested inside varName makes it throw, and on success it
                                    // leaves the reader on varName's end tag.
                                    java.lang.String content = reader.getElementText();
                                    
                                              // An empty varName element yields "", which sets the
                                              // tracker, so it is written back as an empty
                                              // element.
                                              object.setVarName(
                                                    org.apache.axis2.databinding.utils.ConverterUtil.convertToString(content));
                                              
                                        // Moves off the end tag so the next skip loop can reach
                                        // the following sibling.
                                        reader.next();
                                    
                              }  // End of if for expected property start element
                                
                                    else {
                                        
                                    }
                                
                                    
                                    while (!reader.isStartElement() && !reader.isEndElement()) reader.next();
                                
                                    // varValue is optional too; input with varValue before varName
                                    // reads varValue here and then fails at the trailing check on
                                    // the late varName.
                                    if (reader.isStartElement() && new javax.xml.namespace.QName("","varValue").equals(reader.getName())){
                                
                                    java.lang.String content = reader.getElementText();
                                    
                                              object.setVarValue(
                                                    org.apache.axis2.databinding.utils.ConverterUtil.convertToString(content));
                                              
                                        reader.next();
                                    
                              }  // End of if for expected property start element
                                
                                    else {
                                        
                                    }
                                  
                            // After the two optional children the next tag is expected to be the
                            // outer end tag, where the reader is left.
                            while (!reader.isStartElement() && !reader.isEndElement())
                                reader.next();
                            
                                // Any further child, a repeated varName included, stops parsing
                                // with an ADBException that names it.
                                if (reader.isStartElement())
                                // A start element we are not expecting indicates a trailing invalid property
                                throw new org.apache.axis2.databinding.ADBException("Unexpected subelement " + reader.getLocalName());
                            



            } catch (javax.xml.stream.XMLStreamException e) {
                // Stream errors are rethrown wrapped in a plain Exception, which is why parse
                // declares java.lang.Exception.
                throw new java.lang.Exception(e);
            }

            return object;
        }

        }//end of factory class

        

        }
           
          
