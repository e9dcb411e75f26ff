/*
 * Loads all CRL metadata records from the GET_CRLS data service and copies each returned row onto
 * a CRLMetadata. Columns are found by field name through the response's field definitions, so the
 * order of columns in the response does not matter. The single-id overload fetches the whole list
 * and scans it for a match.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.CRLMetadata;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Map;

public class CRLMetadataDAO extends AbstractDAO {

	private static final String FIELDNAME_CRL_ID = "CRL_ID";
	private static final String FIELDNAME_CRL_NAME = "CRL_NAME";
	private static final String FIELDNAME_CRL_DESC = "CRL_DESC";
	private static final String FIELDNAME_DEFAULT_LANG = "DEFAULT_LANG";
	private static final String FIELDNAME_LANGUAGES = "LANGUAGES";
	private static final String FIELDNAME_LOCALES = "LOCALES";
	private static final String FIELDNAME_BR_FLAG = "BR_FLAG";
	private static final String FIELDNAME_BR_FIELDS = "BR_FIELDS";

	/**
	 * A null or empty response yields an empty array rather than an exception.
	 */
	public CRLMetadata[] query(User user) throws SerializableException {
		GetArchitectServiceResponseType response = runService(user, 
				DataService.GET_CRLS, new FieldDefinition[0], new DataRow[0]);
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return new CRLMetadata[0];
		}
		DataRow[] dataRows = response.getDataRows();
		CRLMetadata[] metadatas = new CRLMetadata[dataRows.length];
		// Maps each field name to its column index, and every setter below reads its column
		// through this map.
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		for (int i = 0; i < dataRows.length; i++) {
			metadatas[i] = new CRLMetadata();
			// The id and the business rule flag are converted by the inherited helpers, while the
			// other fields are copied as raw strings.
			metadatas[i].setId(getIntegerValue(dataRows[i], fieldMap.get(FIELDNAME_CRL_ID)));
			metadatas[i].setName(dataRows[i].getValue(fieldMap.get(FIELDNAME_CRL_NAME)));
			metadatas[i].setDescription(dataRows[i].getValue(fieldMap.get(FIELDNAME_CRL_DESC)));
			metadatas[i].setDefaultLanguage(dataRows[i].getValue(fieldMap.get(FIELDNAME_DEFAULT_LANG)));
			metadatas[i].setLanguages(dataRows[i].getValue(fieldMap.get(FIELDNAME_LANGUAGES)));
			metadatas[i].setLocales(dataRows[i].getValue(fieldMap.get(FIELDNAME_LOCALES)));
			metadatas[i].setUseBusinessRules(getBooleanValue(dataRows[i], fieldMap.get(FIELDNAME_BR_FLAG)));
			metadatas[i].setBizruleFields(dataRows[i].getValue(fieldMap.get(FIELDNAME_BR_FIELDS)));
		}
		return metadatas;
	}
	
	/**
	 * Each call queries the service again and scans in response order, so the first record with a
	 * matching id is returned, and null if none matches.
	 */
	public CRLMetadata query(User user, int crlId) throws SerializableException {
		CRLMetadata[] metadatas = query(user);
		for (CRLMetadata metadata : metadatas) {
			if (crlId == metadata.getId()) {
				return metadata;
			}
		}
		return null;
	}
}
