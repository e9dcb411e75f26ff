/*
 * Turns a schema type, given by namespace URI and local type name, into a parsed object by handing
 * the same XMLStreamReader to the matching type's Factory.parse method. The method tests the pair
 * against a fixed run of 76 type names, all in the single namespace "archserver.xsd.qualabex.com",
 * one if-block after another. The first block whose namespace and name both match returns at once.
 * Nothing is read from the reader here, so the reader's position is whatever the caller left it
 * at. A pair that matches no block ends in an ADBException from Apache Axis2's data binding.
 */
package com.qualabex.xsd.archserver;

/**
 * Declares no fields and keeps no state between calls; its one method is static, so callers never
 * need an instance.
 */
public class ExtensionMapper {

    /**
     * Returns the object built by the chosen Factory.parse, typed only as Object, so callers must
     * cast it to the type named by typeName. Any exception thrown inside a parse call passes out
     * unchanged through the broad throws clause. An unknown type ends in the ADBException at the
     * bottom.
     */
    public static Object getTypeObject(java.lang.String namespaceURI,
            java.lang.String typeName,
            javax.xml.stream.XMLStreamReader reader)
            throws java.lang.Exception {


        // The string literal is the receiver of equals, so a null namespaceURI or typeName just
        // compares false instead of throwing. The && stops at the namespace test when it fails, so
        // the type name is only compared for the right namespace.
        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetDeleteObjectResponseType".equals(typeName)) {

            // Returning here ends the search, so no later block is tried and the reader goes only
            // to this one factory.
            return GetDeleteObjectResponseType.Factory.parse(reader);


        }


        // Every block repeats the same namespace test rather than checking it once up front. A
        // wrong namespace therefore fails all 76 tests, one after another, before reaching the
        // exception.
        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendArchitectServicePreloadRequestType".equals(typeName)) {

            return SendArchitectServicePreloadRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "FieldType".equals(typeName)) {

            // Matching is exact and case sensitive. "FieldType" selects this block, while
            // "fieldType" or "FieldTypes" fails here and in every other block, including
            // "FieldDefinition" further down.
            return FieldType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendObjFileRequestType".equals(typeName)) {

            return SendObjFileRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendDeleteAccountRequestType".equals(typeName)) {

            return SendDeleteAccountRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "CmdPermBit".equals(typeName)) {

            return CmdPermBit.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "LoadedObjectDefinition".equals(typeName)) {

            return LoadedObjectDefinition.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "CmdPermElement".equals(typeName)) {

            return CmdPermElement.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "DataRow".equals(typeName)) {

            // Example: namespaceURI "archserver.xsd.qualabex.com" with typeName "DataRow" fails
            // the name test in the eight blocks above, matches here, and returns whatever
            // DataRow.Factory.parse(reader) yields.
            return DataRow.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "ObjectType".equals(typeName)) {

            return ObjectType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "JobNodeStatusItem".equals(typeName)) {

            return JobNodeStatusItem.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendSetACLRequestType".equals(typeName)) {

            return SendSetACLRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "ArchitectVarValueType".equals(typeName)) {

            return ArchitectVarValueType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendWorkFlowJobParamsRequestType".equals(typeName)) {

            return SendWorkFlowJobParamsRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendDeleteJobLogRequestType".equals(typeName)) {

            return SendDeleteJobLogRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "UnloadServiceDefinition".equals(typeName)) {

            // The order of blocks has no effect on which one matches, because no two blocks test
            // the same type name. It only sets how many comparisons run before a match.
            return UnloadServiceDefinition.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "FieldDefinition".equals(typeName)) {

            return FieldDefinition.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetExecutingJobInfoResponseType".equals(typeName)) {

            return GetExecutingJobInfoResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetArchitectServiceUnloadResponseType".equals(typeName)) {

            return GetArchitectServiceUnloadResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendArchSvcVariablesRequestType".equals(typeName)) {

            return SendArchSvcVariablesRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetWorkFlowServiceResponseType".equals(typeName)) {

            return GetWorkFlowServiceResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetMaxNumJobsResponseType".equals(typeName)) {

            return GetMaxNumJobsResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendJobStatusRequestType".equals(typeName)) {

            return SendJobStatusRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetArchSvcVariablesResponseType".equals(typeName)) {

            return GetArchSvcVariablesResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetListAccountsResponseType".equals(typeName)) {

            return GetListAccountsResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetJobLogResponseType".equals(typeName)) {

            return GetJobLogResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetRunArchitectJobResponseType".equals(typeName)) {

            return GetRunArchitectJobResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetTerminateJobResponseType".equals(typeName)) {

            return GetTerminateJobResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "PreloadServiceDefinition".equals(typeName)) {

            return PreloadServiceDefinition.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendGetACLRequestType".equals(typeName)) {

            return SendGetACLRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendGenerateWsdlRequestType".equals(typeName)) {

            return SendGenerateWsdlRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "AccessValue".equals(typeName)) {

            // A new schema type is supported by adding another block of this same shape anywhere
            // above the final throw. Each name must be listed only once, since a second block for
            // the same name would never be reached.
            return AccessValue.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetDeleteAccountResponseType".equals(typeName)) {

            return GetDeleteAccountResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendTerminateJobRequestType".equals(typeName)) {

            return SendTerminateJobRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetWorkFlowJobParamsResponseType".equals(typeName)) {

            return GetWorkFlowJobParamsResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendJobNodesStatusRequestType".equals(typeName)) {

            return SendJobNodesStatusRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendSetPermissionsRequestType".equals(typeName)) {

            return SendSetPermissionsRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetGenerateWsdlResponseType".equals(typeName)) {

            return GetGenerateWsdlResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendArchitectServiceRequestType".equals(typeName)) {

            return SendArchitectServiceRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendPostObjectRequestType".equals(typeName)) {

            return SendPostObjectRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetRepositoryListResponseType".equals(typeName)) {

            return GetRepositoryListResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendRunProfileJobRequestType".equals(typeName)) {

            return SendRunProfileJobRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetSetACLResponseType".equals(typeName)) {

            return GetSetACLResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetGetACLResponseType".equals(typeName)) {

            return GetGetACLResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "JobStatusDefinition".equals(typeName)) {

            return JobStatusDefinition.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "RepositoryInfo".equals(typeName)) {

            return RepositoryInfo.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendExecutingJobInfoRequestType".equals(typeName)) {

            return SendExecutingJobInfoRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendArchitectServiceParamRequestType".equals(typeName)) {

            return SendArchitectServiceParamRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendRunArchitectJobRequestType".equals(typeName)) {

            return SendRunArchitectJobRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetDeleteJobLogResponseType".equals(typeName)) {

            return GetDeleteJobLogResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetPostObjectResponseType".equals(typeName)) {

            return GetPostObjectResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "ACElement".equals(typeName)) {

            // Names are compared as whole strings, so "ACElement" and "ACList" never select each
            // other even though they share a prefix.
            return ACElement.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "ACList".equals(typeName)) {

            return ACList.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendArchitectServiceUnloadRequestType".equals(typeName)) {

            return SendArchitectServiceUnloadRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetObjectListResponseType".equals(typeName)) {

            return GetObjectListResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "JobPropertyDefinition".equals(typeName)) {

            return JobPropertyDefinition.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetArchitectServiceResponseType".equals(typeName)) {

            return GetArchitectServiceResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetJobNodesStatusResponseType".equals(typeName)) {

            return GetJobNodesStatusResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetRunProfileJobResponseType".equals(typeName)) {

            return GetRunProfileJobResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "DataTable".equals(typeName)) {

            // "DataTable" and "DataRow" are separate entries, and each sends the reader to its own
            // factory.
            return DataTable.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendWorkFlowServiceRequestType".equals(typeName)) {

            return SendWorkFlowServiceRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetSetPermissionsResponseType".equals(typeName)) {

            return GetSetPermissionsResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetArchitectServicePreloadResponseType".equals(typeName)) {

            return GetArchitectServicePreloadResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetLoadedObjectListResponseType".equals(typeName)) {

            return GetLoadedObjectListResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetArchitectServiceParamResponseType".equals(typeName)) {

            return GetArchitectServiceParamResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetJobStatusResponseType".equals(typeName)) {

            return GetJobStatusResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "DisAccount".equals(typeName)) {

            return DisAccount.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "ObjectDefinition".equals(typeName)) {

            return ObjectDefinition.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetObjFileResponseType".equals(typeName)) {

            return GetObjFileResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "DateTime".equals(typeName)) {

            // This block only fires for a type named DateTime in this namespace. A dateTime type
            // from any other namespace fails the namespace test here and ends at the exception.
            return DateTime.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "GetServerVersionResponseType".equals(typeName)) {

            return GetServerVersionResponseType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendMaxNumJobsRequestType".equals(typeName)) {

            return SendMaxNumJobsRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendJobLogRequestType".equals(typeName)) {

            return SendJobLogRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendDeleteObjectRequestType".equals(typeName)) {

            return SendDeleteObjectRequestType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "AccountType".equals(typeName)) {

            return AccountType.Factory.parse(reader);


        }


        if ("archserver.xsd.qualabex.com".equals(namespaceURI) &&
                "SendListAccountsRequestType".equals(typeName)) {

            // Last of the 76 blocks. A request for "SendListAccountsRequestType" first runs
            // through 75 failed name comparisons before matching here, so lookup cost grows with a
            // name's position in the list.
            return SendListAccountsRequestType.Factory.parse(reader);


        }


        // Reached only when no block matched. Example: typeName "FieldTypeX" gives the message
        // "Unsupported type archserver.xsd.qualabex.com FieldTypeX". A null argument shows up as
        // "null" in the message, because string concatenation prints null as that text.
        throw new org.apache.axis2.databinding.ADBException("Unsupported type " + namespaceURI + " " + typeName);
    }

}
