/*
 * Declares localized texts that callers can read through the typed methods or by name at run time.
 * GWT's ConstantsWithLookup adds string-keyed lookup, such as getString(name), to the generated
 * class. The String fields are interface constants whose values repeat a method name, so a caller
 * can pass them as lookup keys instead of literal strings. Util supplies one shared instance from
 * GWT.create.
 */
package com.qualabex.solutions.sdq.client.i18n;

import com.google.gwt.core.client.GWT;

/**
 * Accel-SDQ application internationalization constants with lookup by name.
 */
public interface ConstantsWithLookup extends com.google.gwt.i18n.client.ConstantsWithLookup {
	
	// Keys for looking up the matching constants by name
	String codeDoesNotExist = "codeDoesNotExist";
	/**
	 * Each key's value matches its field name and one accessor below, for example code and code().
	 * A key that names no method makes a by-name lookup fail with MissingResourceException.
	 */
	String dataFileCannotBeEmpty = "dataFileCannotBeEmpty";
	String fieldsCannotUseReservedWords = "fieldsCannotUseReservedWords";
	String code = "code";
	String word = "word";
	String words = "words";
	String noFileUploaded = "noFileUploaded";
	String fileUploadFailedNoPermission = "fileUploadFailedNoPermission";

	/**
	 * An accessor without a matching key field can still be looked up by name, using the method
	 * name as the string.
	 */
	String errorInFieldFormula();
	String fieldNameNotUnique();
	String invalidCRL();
	String martNameEmpty();
	String martNameNotUnique();
	String martNameTooLong();
	String martNameInvalid();
	String multiplePrimaryFieldsFound();
	String multipleLanguageFieldsFound();
	String noPrimaryFieldFound();
	String primaryFieldNotString();
	String reviewableFieldHasNoLabel();
	String tooManyStringFields();
	String tooManyIntegerFields();
	String tooManyRealFields();
	String tooManyDateFields();
	String maxMatchCountInvalid();
	String dataFileDoesNotExist();
	String dataFileCannotBeFolder();
	String codeDoesNotExist();
	String dataFileCannotBeEmpty();
	String fieldsCannotUseReservedWords();
	String equalTo();
	String notEqualTo();
	String contains();
	String doesNotContain();
	String beginsWith();
	String endsWith();
	String and();
	String or();
	String none();
	String word();
	String words();
	String frequency();
	/**
	 * A field and a method can both be named code because Java keeps fields and methods in
	 * separate namespaces.
	 */
	String code();
	String description();
	String rulePriority();
	String noFileUploaded();
	String fileUploadFailedNoPermission();
	String topLevelClass();
	String topLevelCategory();
	String confirmedRecordsRollingToTopClass();
	String percentConfirmedRecordsRollingToTopClass();
	String method();
	String numberConfirmedRecords();
	String percentConfirmedRecords();
	String numberRecords();
	String percentRecords();
	String user();
	String processType();
	String martName();
	String processStarted();
	String processEnded();
	String totalRecords();
	String numberAutoConfirmed();
	String percentAutoConfirmed();
	String status();
	String martDescription();
	String martCreator();
	String taxonomy();
	String taxonomyDescription();
	String lastMatchProcess();
	String processResult();
	String processBy();
	String recordsProcessed();
	String recordsConfirmed();
	String lastConfirmDate();
	String lastConfirmBy();
	String taxonomyLevel();
	String confirmedCount();
	String levelName();
	String ruleIsFalse();
	String ruleIsTrue();
	String containsOneOf();
	String containsAllOf();
	String containsNoneOf();
	String equalToOneOf();
	String notEqualToAnyOf();

	/**
	 * Uses the same lazy caching as the Util in Constants: the instance is created on the first
	 * call and reused afterwards.
	 */
	class Util {
		private static ConstantsWithLookup instance;

		public static ConstantsWithLookup getInstance() {
			if (instance == null) {
				instance = (ConstantsWithLookup) GWT.create(ConstantsWithLookup.class);
			}
			return instance;
		}
	}
}
