
/**
 * DataRow.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis2 version: 1.5.6  Built on : Aug 30, 2011 (10:01:01 CEST)
 * It is kept as source for the members added by hand below, and the build drops its generated copy.
 */
            
                package com.qualabex.xsd.archserver;
            

            /**
            *  DataRow bean class
            */
        
        public  class DataRow
        implements org.apache.axis2.databinding.ADBBean{
        /* This type was generated from the piece of schema that had
                name = DataRow
                Namespace URI = archserver.xsd.qualabex.com
                Namespace Prefix = ns1
                */
            

        private static java.lang.String generatePrefix(java.lang.String namespace) {
            // Only the archserver schema namespace gets the fixed prefix "ns1". Any other
            // namespace gets a fresh prefix from BeanUtil, so two calls for the same foreign
            // namespace can return different prefixes.
            if(namespace.equals("archserver.xsd.qualabex.com")){
                return "ns1";
            }
            // Callers such as registerPrefix still check whether the returned prefix is already
            // bound in the writer, because uniqueness here is not tied to that writer's namespace
            // context.
            return org.apache.axis2.databinding.utils.BeanUtil.getUniquePrefix();
        }

        /**
         * Kept as source for the constructors and getValue(int) below, which the callers use; they
         * are not generated. The empty constructor stays for Factory.parse.
         */
        public DataRow(){
        }

        /**
         * A row of the given column values, in column order.
         */
        public DataRow(java.lang.String[] value){
            // Going through setValue sets the tracker even for a null or empty array. A null array
            // later serializes as one nil value element, and an empty array as the wrapper element
            // alone.
            setValue(value);
        }

        /**
         * The same row; the callers always pass 0 as the second argument, which is not part of the
         * row that is sent.
         */
        public DataRow(java.lang.String[] value, int flag){
            // The int argument is neither stored nor read, so this row serializes exactly like one
            // built with new DataRow(value).
            this(value);
        }

        /**
         * The value of the column at the given index.
         */
        public java.lang.String getValue(int index){
            // Indexes the held array directly, counting from zero. A bad index throws
            // ArrayIndexOutOfBoundsException. A row made with the empty constructor and never set
            // or parsed holds null, so this throws NullPointerException.
            return localValue[index];
        }

        

                        /**
                        * field for Value
                        * This was an Array!
                        */

                        
                                    protected java.lang.String[] localValue ;
                                
                           /*  This tracker boolean wil be used to detect whether the user called the set method
                          *   for this attribute. It will be used to determine whether to include this field
                           *   in the serialized XML
                           */
                           protected boolean localValueTracker = false ;
                           

                           /**
                           * Auto generated getter method
                           * @return java.lang.String[]
                           */
                           public  java.lang.String[] getValue(){
                               // Returns the held array itself, not a copy, so changes a caller
                               // makes to its elements show up in the next serialize or
                               // getPullParser call.
                               return localValue;
                           }

                           
                        


                               
                              /**
                               * validate the array for Value
                               */
                              protected void validateValue(java.lang.String[] param){
                             
                              }


                             /**
                              * Auto generated setter method
                              * @param param Value
                              */
                              public void setValue(java.lang.String[] param){
                              
                                   // validateValue has an empty body, so every array, including
                                   // null and arrays with null elements, is accepted.
                                   validateValue(param);

                               
                                          // Both branches set the tracker. After the first
                                          // setValue call, the field is always written, and a null
                                          // array becomes a single nil value element rather than
                                          // being left out.
                                          if (param != null){
                                             //update the setting tracker
                                             localValueTracker = true;
                                          } else {
                                             localValueTracker = true;
                                                 
                                          }
                                      
                                      // The caller's array is stored as given, so later writes to
                                      // that array by the caller change this row too.
                                      this.localValue=param;
                              }

                               
                             
                             /**
                             * Auto generated add method for the array for convenience
                             * @param param java.lang.String
                             */
                             public void addValue(java.lang.String param){
                                   // Starting from an empty array gives ConverterUtil.toList a
                                   // non-null input the first time anything is added.
                                   if (localValue == null){
                                   localValue = new java.lang.String[]{};
                                   }

                            
                                 //update the setting tracker
                                localValueTracker = true;
                            

                               // The current array is copied into a list so one item can be
                               // appended. The list is then turned back into a new array one
                               // element longer.
                               java.util.List list =
                            org.apache.axis2.databinding.utils.ConverterUtil.toList(localValue);
                               list.add(param);
                               // Example: with localValue {"a"}, addValue("b") builds the list [a,
                               // b] and stores a new two-element array {"a", "b"}. The previous
                               // array object is no longer held.
                               this.localValue =
                             (java.lang.String[])list.toArray(
                            new java.lang.String[list.size()]);

                             }
                             

     /**
     * isReaderMTOMAware
     * @return true if the reader supports MTOM
     */
   public static boolean isReaderMTOMAware(javax.xml.stream.XMLStreamReader reader) {
        // Counts as aware only when the reader reports the property as Boolean.TRUE. A null
        // result, or any other object, leaves this false.
        boolean isReaderMTOMAware = false;
        
        try{
          isReaderMTOMAware = java.lang.Boolean.TRUE.equals(reader.getProperty(org.apache.axiom.om.OMConstants.IS_DATA_HANDLERS_AWARE));
        }catch(java.lang.IllegalArgumentException e){
          // A reader that throws IllegalArgumentException for this property is treated as not
          // aware instead of failing the caller.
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


        
               // The returned element wraps this data source instead of a tree that is already
               // built. The XML is produced by calling back into serialize whenever the data
               // source writes, with the parentQName and factory captured here.
               org.apache.axiom.om.OMDataSource dataSource =
                       new org.apache.axis2.databinding.ADBDataSource(this,parentQName){

                 public void serialize(org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
                       // The two-argument form passes serializeType false, so the element written
                       // through getOMElement carries no xsi:type attribute.
                       DataRow.this.serialize(parentQName,factory,xmlWriter);
                 }
               };
               return new org.apache.axiom.om.impl.llom.OMSourcedElementImpl(
               parentQName,factory,dataSource);
            
       }

         public void serialize(final javax.xml.namespace.QName parentQName,
                                       final org.apache.axiom.om.OMFactory factory,
                                       org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter xmlWriter)
                                throws javax.xml.stream.XMLStreamException, org.apache.axis2.databinding.ADBException{
                           // Delegates with serializeType false, so no xsi:type attribute is
                           // written for callers that use this overload.
                           serialize(parentQName,factory,xmlWriter,false);
         }

         public void serialize(final javax.xml.namespace.QName parentQName,
                               final org.apache.axiom.om.OMFactory factory,
                               org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter xmlWriter,
                               boolean serializeType)
            throws javax.xml.stream.XMLStreamException, org.apache.axis2.databinding.ADBException{
            
                


                java.lang.String prefix = null;
                java.lang.String namespace = null;
                

                    // A javax QName built without a prefix reports "" rather than null. Such a
                    // name is written with the empty prefix, which declares its namespace as the
                    // default namespace on this element.
                    prefix = parentQName.getPrefix();
                    namespace = parentQName.getNamespaceURI();

                    // A blank or null namespace takes the last branch and gives an unqualified
                    // start element. A real namespace is either reused from the writer's bindings
                    // or declared here.
                    if ((namespace != null) && (namespace.trim().length() > 0)) {
                        java.lang.String writerPrefix = xmlWriter.getPrefix(namespace);
                        // When the writer already has a prefix for the namespace, no new
                        // declaration is written, so nested output does not repeat xmlns
                        // attributes.
                        if (writerPrefix != null) {
                            xmlWriter.writeStartElement(namespace, parentQName.getLocalPart());
                        } else {
                            if (prefix == null) {
                                // Example: for the archserver namespace, a null prefix becomes
                                // "ns1", and the element starts as ns1 plus the local part, with
                                // xmlns:ns1 declared.
                                prefix = generatePrefix(namespace);
                            }

                            xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
                            // The declaration must be written right after writeStartElement, while
                            // the start tag is still open; setPrefix then makes the binding
                            // visible to getPrefix lookups for the children.
                            xmlWriter.writeNamespace(prefix, namespace);
                            xmlWriter.setPrefix(prefix, namespace);
                        }
                    } else {
                        xmlWriter.writeStartElement(parentQName.getLocalPart());
                    }
                
                  // With serializeType true, an xsi:type attribute names DataRow in the archserver
                  // namespace. This lets a reader that expects a base type pick the concrete one.
                  if (serializeType){
               

                   // registerPrefix declares the archserver namespace on this element if it is not
                   // bound yet. This is why it must run before any child element or text is
                   // written.
                   java.lang.String namespacePrefix = registerPrefix(xmlWriter,"archserver.xsd.qualabex.com");
                   // Example: if registerPrefix returns "ns1", the attribute is
                   // xsi:type="ns1:DataRow". If the namespace is bound to the empty prefix, it is
                   // just "DataRow".
                   if ((namespacePrefix != null) && (namespacePrefix.trim().length() > 0)){
                       writeAttribute("xsi","http://www.w3.org/2001/XMLSchema-instance","type",
                           namespacePrefix+":DataRow",
                           xmlWriter);
                   } else {
                       writeAttribute("xsi","http://www.w3.org/2001/XMLSchema-instance","type",
                           "DataRow",
                           xmlWriter);
                   }

               
                   }
                // Without the tracker, meaning no setValue or addValue call and nothing parsed, no
                // value children are written and the output is only the empty wrapper element.
                if (localValueTracker){
                             // A non-null array writes one value child per element, in array
                             // order. An empty array writes no children.
                             if (localValue!=null) {
                                   namespace = "";
                                   // The parent namespace held in this variable is replaced by ""
                                   // here. Value children are unqualified, so emptyNamespace is
                                   // true and each non-null item is written as a plain value
                                   // element.
                                   boolean emptyNamespace = namespace == null || namespace.length() == 0;
                                   prefix =  emptyNamespace ? null : xmlWriter.getPrefix(namespace);
                                   // Example: {"x", null} writes <value>x</value> and then <value
                                   // xsi:nil="1"/>, keeping the position of the null element.
                                   for (int i = 0;i < localValue.length;i++){
                                        
                                            if (localValue[i] != null){
                                        
                                                if (!emptyNamespace) {
                                                    if (prefix == null) {
                                                        java.lang.String prefix2 = generatePrefix(namespace);

                                                        xmlWriter.writeStartElement(prefix2,"value", namespace);
                                                        xmlWriter.writeNamespace(prefix2, namespace);
                                                        xmlWriter.setPrefix(prefix2, namespace);

                                                    } else {
                                                        xmlWriter.writeStartElement(namespace,"value");
                                                    }

                                                } else {
                                                    xmlWriter.writeStartElement("value");
                                                }

                                            
                                                        // The string goes through writeCharacters, so the
                                                        // writer escapes markup characters in it. An empty
                                                        // string gives a value element with no text, which
                                                        // differs from a nil one.
                                                        xmlWriter.writeCharacters(org.apache.axis2.databinding.utils.ConverterUtil.convertToString(localValue[i]));
                                                    
                                                // Each value element is closed before the next
                                                // begins, so value elements are siblings directly
                                                // under the wrapper.
                                                xmlWriter.writeEndElement();
                                              
                                                } else {
                                                   
                                                           // write null attribute
                                                            namespace = "";
                                                            // namespace was set to "" just above, so the
                                                            // unprefixed value element at the else branch is the
                                                            // one written for a null array element.
                                                            if (! namespace.equals("")) {
                                                                prefix = xmlWriter.getPrefix(namespace);

                                                                if (prefix == null) {
                                                                    prefix = generatePrefix(namespace);

                                                                    xmlWriter.writeStartElement(prefix,"value", namespace);
                                                                    xmlWriter.writeNamespace(prefix, namespace);
                                                                    xmlWriter.setPrefix(prefix, namespace);

                                                                } else {
                                                                    xmlWriter.writeStartElement(namespace,"value");
                                                                }

                                                            } else {
                                                                xmlWriter.writeStartElement("value");
                                                            }
                                                            // The xsi prefix is declared on this value element
                                                            // when the writer has no binding for the
                                                            // schema-instance namespace in the current scope. A
                                                            // binding made here ends when the element closes.
                                                            writeAttribute("xsi","http://www.w3.org/2001/XMLSchema-instance","nil","1",xmlWriter);
                                                            // The nil element is closed with no text. Parse
                                                            // accepts this "1" as well as "true" when it reads
                                                            // the value back as null.
                                                            xmlWriter.writeEndElement();
                                                       
                                                }

                                   }
                             } else {
                                 
                                         // write the null attribute
                                        // write null attribute
                                            java.lang.String namespace2 = "";
                                            // namespace2 is fixed to "" just above, so a null
                                            // array is written as one unqualified value element
                                            // carrying xsi:nil.
                                            if (! namespace2.equals("")) {
                                                java.lang.String prefix2 = xmlWriter.getPrefix(namespace2);

                                                if (prefix2 == null) {
                                                    prefix2 = generatePrefix(namespace2);

                                                    xmlWriter.writeStartElement(prefix2,"value", namespace2);
                                                    xmlWriter.writeNamespace(prefix2, namespace2);
                                                    xmlWriter.setPrefix(prefix2, namespace2);

                                                } else {
                                                    xmlWriter.writeStartElement(namespace2,"value");
                                                }

                                            } else {
                                                xmlWriter.writeStartElement("value");
                                            }

                                           // write the nil attribute
                                           writeAttribute("xsi","http://www.w3.org/2001/XMLSchema-instance","nil","1",xmlWriter);
                                           // This single nil element is how a row set to null is
                                           // told apart from an empty array, which writes no value
                                           // elements.
                                           xmlWriter.writeEndElement();
                                    
                             }

                        }
                    // Closes the wrapper element opened at the top. The start and end calls must
                    // stay balanced across every branch above.
                    xmlWriter.writeEndElement();
               

        }

         /**
          * Util method to write an attribute with the ns prefix
          */
          private void writeAttribute(java.lang.String prefix,java.lang.String namespace,java.lang.String attName,
                                      java.lang.String attValue,javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException{
              // The given prefix is declared only when the namespace has no prefix in scope. When
              // one exists, writeAttribute below uses the bound prefix, which may differ from the
              // one passed.
              if (xmlWriter.getPrefix(namespace) == null) {
                       xmlWriter.writeNamespace(prefix, namespace);
                       xmlWriter.setPrefix(prefix, namespace);

              }

              // The attribute is written by namespace, not by prefix, so it must run while the
              // current start tag is still open, before any text or child.
              xmlWriter.writeAttribute(namespace,attName,attValue);

         }

        /**
          * Util method to write an attribute without the ns prefix
          */
          private void writeAttribute(java.lang.String namespace,java.lang.String attName,
                                      java.lang.String attValue,javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException{
                // An empty namespace gives an unqualified attribute. Any other namespace is first
                // bound through registerPrefix so the attribute can be written with it.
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

                // The QName's namespace gets a prefix, declared if needed, so the attribute value
                // can be written in prefix:local form.
                java.lang.String attributeNamespace = qname.getNamespaceURI();
                java.lang.String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
                if (attributePrefix == null) {
                    attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
                }
                java.lang.String attributeValue;
                // A prefix that is empty or only whitespace means the namespace is bound as
                // default, so the value is written as the bare local part.
                if (attributePrefix.trim().length() > 0) {
                    attributeValue = attributePrefix + ":" + qname.getLocalPart();
                } else {
                    attributeValue = qname.getLocalPart();
                }

                // The attribute's own namespace is separate from the QName's namespace. It is
                // bound separately when it is not empty.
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
            // A QName with a namespace is written as text after its namespace has a prefix in
            // scope. The declaration is added on the current element when needed, so this must
            // come before other character data.
            java.lang.String namespaceURI = qname.getNamespaceURI();
            if (namespaceURI != null) {
                java.lang.String prefix = xmlWriter.getPrefix(namespaceURI);
                if (prefix == null) {
                    prefix = generatePrefix(namespaceURI);
                    xmlWriter.writeNamespace(prefix, namespaceURI);
                    xmlWriter.setPrefix(prefix,namespaceURI);
                }

                // Example: if the namespace is bound to "ns1", the text is "ns1:" followed by
                // ConverterUtil's string for the QName. With an empty prefix, only that string is
                // written.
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

        /**
         * Writes several QNames as one text node, separated by single spaces, declaring namespaces
         * for each one as it goes.
         */
        private void writeQNames(javax.xml.namespace.QName[] qnames,
                                 javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {

            if (qnames != null) {
                // we have to store this data until last moment since it is not possible to write any
                // namespace data after writing the charactor data
                java.lang.StringBuffer stringToWrite = new java.lang.StringBuffer();
                java.lang.String namespaceURI = null;
                java.lang.String prefix = null;

                // The space is added before every item except the first, so {a, b} gives "a b"
                // with no leading or trailing space.
                for (int i = 0; i < qnames.length; i++) {
                    if (i > 0) {
                        stringToWrite.append(" ");
                    }
                    namespaceURI = qnames[i].getNamespaceURI();
                    if (namespaceURI != null) {
                        prefix = xmlWriter.getPrefix(namespaceURI);
                        // Unlike writeQName, an empty prefix counts as unbound here, so a
                        // default-namespace binding is replaced by a generated prefix declaration.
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
                // All namespace declarations were made inside the loop, before this single
                // writeCharacters call. This keeps them on the open start tag.
                xmlWriter.writeCharacters(stringToWrite.toString());
            }

        }


         /**
         * Register a namespace prefix
         */
         private java.lang.String registerPrefix(javax.xml.stream.XMLStreamWriter xmlWriter, java.lang.String namespace) throws javax.xml.stream.XMLStreamException {
                // An existing binding in the writer is reused as it is, even if it is the empty
                // prefix.
                java.lang.String prefix = xmlWriter.getPrefix(namespace);

                if (prefix == null) {
                    prefix = generatePrefix(namespace);

                    // A generated prefix may already stand for another namespace in this writer,
                    // "ns1" for example. New unique prefixes are drawn until one is free, so an
                    // existing binding is never shadowed.
                    while (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) != null) {
                        prefix = org.apache.axis2.databinding.utils.BeanUtil.getUniquePrefix();
                    }

                    // The prefix is declared on the current element and registered with the
                    // writer, so later getPrefix calls in this scope find it.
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


        
                 // elementList holds alternating pairs: a QName for the element name, then its
                 // text. attribList stays empty, since this type defines no attributes.
                 java.util.ArrayList elementList = new java.util.ArrayList();
                 java.util.ArrayList attribList = new java.util.ArrayList();

                 // As in serialize, no value entries are added unless the tracker is set, so an
                 // unset row gives a reader over an empty wrapper.
                 if (localValueTracker){
                            if (localValue!=null){
                                  for (int i = 0;i < localValue.length;i++){
                                      
                                         // Example: {"x", null} yields [QName value, "x", QName
                                         // value, null]. A null element keeps its position and is
                                         // paired with null instead of text.
                                         if (localValue[i] != null){
                                          elementList.add(new javax.xml.namespace.QName("",
                                                                              "value"));
                                          elementList.add(
                                          org.apache.axis2.databinding.utils.ConverterUtil.convertToString(localValue[i]));
                                          } else {
                                             
                                                    elementList.add(new javax.xml.namespace.QName("",
                                                                              "value"));
                                                    elementList.add(null);
                                                
                                          }
                                      

                                  }
                            } else {
                              
                                    // A null array held after setValue gives one value entry
                                    // paired with null, matching the single nil element written by
                                    // serialize.
                                    elementList.add(new javax.xml.namespace.QName("",
                                                                              "value"));
                                    elementList.add(null);
                                
                            }

                        }

                // The reader is built over qName and these pairs instead of over serialized text.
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
        public static DataRow parse(javax.xml.stream.XMLStreamReader reader) throws java.lang.Exception{
            // The empty constructor leaves the tracker false. It becomes true only if at least one
            // value element is found and setValue is called.
            DataRow object =
                new DataRow();

            int event;
            java.lang.String nillableValue = null;
            java.lang.String prefix ="";
            java.lang.String namespaceuri ="";
            try {
                
                // Skips ignorable events such as whitespace or comments until the reader is on a
                // start or end element, which should be the wrapper's start tag.
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                
                // An xsi:type attribute can redirect parsing to another schema type. Without one,
                // the element is parsed as a DataRow.
                if (reader.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance","type")!=null){
                  java.lang.String fullTypeName = reader.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance",
                        "type");
                  if (fullTypeName!=null){
                    java.lang.String nsPrefix = null;
                    // Only the first colon splits the prefix from the type name. A name without a
                    // colon leaves the prefix null.
                    if (fullTypeName.indexOf(":") > -1){
                        nsPrefix = fullTypeName.substring(0,fullTypeName.indexOf(":"));
                    }
                    // A missing prefix becomes "" so the lookup below resolves the default
                    // namespace.
                    nsPrefix = nsPrefix==null?"":nsPrefix;

                    // Example: "ns1:DataRow" gives type "DataRow". For a plain "DataRow", indexOf
                    // returns -1, so substring(0) keeps the whole name.
                    java.lang.String type = fullTypeName.substring(fullTypeName.indexOf(":")+1);
                    
                            // Only the local type name is compared. A DataRow under any namespace
                            // prefix falls through to the normal parse below.
                            if (!"DataRow".equals(type)){
                                //find namespace for the prefix
                                java.lang.String nsUri = reader.getNamespaceContext().getNamespaceURI(nsPrefix);
                                // ExtensionMapper builds the object for the named type. The result
                                // must be a DataRow or a subtype, or this cast throws
                                // ClassCastException.
                                return (DataRow)com.qualabex.xsd.archserver.ExtensionMapper.getTypeObject(
                                     nsUri,type,reader);
                              }
                        

                  }
                

                }

                

                
                // Note all attributes that were handled. Used to differ normal attributes
                // from anyAttributes.
                java.util.Vector handledAttributes = new java.util.Vector();
                

                 
                    
                    // Steps past the wrapper's start tag so the scan below sees its children. This
                    // relies on the reader being on that start tag after the skip at the top.
                    reader.next();
                
                        // Collects the items in document order. A nil value element adds null, so
                        // positions match the serialized array.
                        java.util.ArrayList list1 = new java.util.ArrayList();
                    
                                    
                                    while (!reader.isStartElement() && !reader.isEndElement()) reader.next();
                                
                                    // Only an unqualified element named value is taken. A value
                                    // element in some namespace fails this test and is later
                                    // rejected as an unexpected subelement.
                                    if (reader.isStartElement() && new javax.xml.namespace.QName("","value").equals(reader.getName())){
                                
                                    
                                    
                                    // Process the array and step past its final element's end.
                                    
                                              nillableValue = reader.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance","nil");
                                              // Both "true" and "1" mark a null item. Any other
                                              // xsi:nil value, or none, reads the element's text.
                                              if ("true".equals(nillableValue) || "1".equals(nillableValue)){
                                                  list1.add(null);
                                                       
                                                  // For a nil element, the reader steps past the start
                                                  // tag without reading text. The loop below then
                                                  // moves on to that element's end tag.
                                                  reader.next();
                                              } else {
                                            // getElementText leaves the reader on this element's
                                            // end tag. It throws XMLStreamException when the
                                            // element has child elements.
                                            list1.add(reader.getElementText());
                                            }
                                            //loop until we find a start element that is not part of this array
                                            boolean loopDone1 = false;
                                            // Each turn moves from the current value's end tag to
                                            // the next sibling. It stops at the wrapper's end tag
                                            // or at the first start tag that is not a value
                                            // element.
                                            while(!loopDone1){
                                                // Ensure we are at the EndElement
                                                while (!reader.isEndElement()){
                                                    reader.next();
                                                }
                                                // Step out of this element
                                                reader.next();
                                                // Step to next element event.
                                                while (!reader.isStartElement() && !reader.isEndElement())
                                                    reader.next();
                                                // Value elements hold only text, so an end tag seen
                                                // right after one is the wrapper's own end tag.
                                                if (reader.isEndElement()){
                                                    //two continuous end elements means we are exiting the xml structure
                                                    loopDone1 = true;
                                                } else {
                                                    // Another value element adds one more item, nil or
                                                    // text, by the same rules as the first.
                                                    if (new javax.xml.namespace.QName("","value").equals(reader.getName())){
                                                         
                                                          nillableValue = reader.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance","nil");
                                                          if ("true".equals(nillableValue) || "1".equals(nillableValue)){
                                                              list1.add(null);
                                                                   
                                                              reader.next();
                                                          } else {
                                                        list1.add(reader.getElementText());
                                                        }
                                                    }else{
                                                        // The loop ends on the foreign start tag without
                                                        // consuming it. The check after the array then
                                                        // throws for it.
                                                        loopDone1 = true;
                                                    }
                                                }
                                            }
                                            // call the converter utility  to convert and set the array
                                            
                                                    object.setValue((java.lang.String[])
                                                        list1.toArray(new java.lang.String[list1.size()]));
                                                
                              }  // End of if for expected property start element
                                
                                    else {
                                        
                                    }
                                  
                            // After the array, or when there were no value elements, the reader
                            // moves to the next start or end tag.
                            while (!reader.isStartElement() && !reader.isEndElement())
                                reader.next();
                            
                                // Only the wrapper's end tag may follow. Any start tag here, a
                                // namespaced value element for example, makes parsing fail with
                                // this exception.
                                if (reader.isStartElement())
                                // A start element we are not expecting indicates a trailing invalid property
                                throw new org.apache.axis2.databinding.ADBException("Unexpected subelement " + reader.getLocalName());
                            



            } catch (javax.xml.stream.XMLStreamException e) {
                // Reader errors, including those from getElementText, are rethrown wrapped in a
                // plain Exception, matching the throws clause of parse.
                throw new java.lang.Exception(e);
            }

            // The reader is left on the wrapper's end tag. When no value element was present, the
            // row's array is null and its tracker is false.
            return object;
        }

        }//end of factory class

        

        }
           
          
