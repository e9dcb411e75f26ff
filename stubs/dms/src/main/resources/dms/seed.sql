-- Stand-in for the Data Management Server's MDC data: seed data of the stand-in's H2 database.
-- One classification reference library with a small three-level taxonomy, and configuration.
-- The seed data file of item descriptions is dms/data/items.csv, copied into the repository.

INSERT INTO MDC_CRL (CRL_ID, CRL_NAME, CRL_DESC, DEFAULT_LANG, LANGUAGES, LOCALES, BR_FLAG, BR_FIELDS,
  CRL_DSN, CRL_SCHEMA, CRL_SCHEMA_PREFIX)
VALUES (1, 'PRODCLASS', 'Product classification', 'EN', 'EN', 'ENUSA', TRUE, 'DESCRIPTION,SUPPLIER,QUANTITY',
  'MDC_CRL', 'PRODCLASS', 'PRODCLASS.');

INSERT INTO MDC_TAXONOMY_LEVEL (CRL_ID, CLASS_LEVEL, LEVEL_NAME) VALUES
  (1, 1, 'Segment'), (1, 2, 'Family'), (1, 3, 'Class');

INSERT INTO MDC_CLASS (CRL_ID, CLASS, CLASS_DISPLAY, PARENT_CLASS, CLASS_LEVEL, DESCRIPTION) VALUES
  (1, '100000', '10-00-00', NULL, 1, 'Fasteners'),
  (1, '101000', '10-10-00', '100000', 2, 'Screws'),
  (1, '101010', '10-10-10', '101000', 3, 'Wood screws'),
  (1, '101020', '10-10-20', '101000', 3, 'Machine screws'),
  (1, '102000', '10-20-00', '100000', 2, 'Bolts and nuts'),
  (1, '102010', '10-20-10', '102000', 3, 'Hex bolts'),
  (1, '102020', '10-20-20', '102000', 3, 'Hex nuts'),
  (1, '200000', '20-00-00', NULL, 1, 'Electrical components'),
  (1, '201000', '20-10-00', '200000', 2, 'Cables and wires'),
  (1, '201010', '20-10-10', '201000', 3, 'Copper wire'),
  (1, '201020', '20-10-20', '201000', 3, 'Power cables'),
  (1, '202000', '20-20-00', '200000', 2, 'Lamps'),
  (1, '202010', '20-20-10', '202000', 3, 'LED lamps'),
  (1, '202020', '20-20-20', '202000', 3, 'Halogen lamps'),
  (1, '300000', '30-00-00', NULL, 1, 'Office supplies'),
  (1, '301000', '30-10-00', '300000', 2, 'Paper products'),
  (1, '301010', '30-10-10', '301000', 3, 'Copy paper'),
  (1, '301020', '30-10-20', '301000', 3, 'Notebooks'),
  (1, '302000', '30-20-00', '300000', 2, 'Writing instruments'),
  (1, '302010', '30-20-10', '302000', 3, 'Ballpoint pens'),
  (1, '302020', '30-20-20', '302000', 3, 'Pencils'),
  (1, '400000', '40-00-00', NULL, 1, 'Tools'),
  (1, '401000', '40-10-00', '400000', 2, 'Hand tools'),
  (1, '401010', '40-10-10', '401000', 3, 'Hammers'),
  (1, '401020', '40-10-20', '401000', 3, 'Screwdrivers');

INSERT INTO MDC_RESERVED_WORD (WORD) VALUES
  ('ROW_ID'), ('MART_ID'), ('CLASS'), ('CLASS_DISPLAY'), ('CATEGORY'), ('SCORE'), ('METHOD'), ('LANGUAGE'),
  ('CONFIRMED_CLASS'), ('CONFIRMED_BY'), ('CONFIRMED_DTTM'), ('SELECT'), ('FROM'), ('WHERE'), ('AND'), ('OR'),
  ('NOT'), ('NULL'), ('ORDER'), ('GROUP'), ('TABLE');

INSERT INTO MDC_MACRO_SETTING (NAME, SETTING) VALUES
  ('MDC_THRESHOLD', '30'),
  ('MDC_KEEP_RECORDS', '10'),
  ('MDC_USECODE_TABLE', 'N'),
  ('MDC_TARGET_SCHEMA_PREFIX', 'MDC.'),
  ('MDC_EXPORT_QUERY', ''),
  ('SQL_CODE_VAR1', ''),
  ('SQL_CODE_VAR2', '');

INSERT INTO MDC_APP_CONFIG (NAME, SETTING) VALUES
  ('Application', 'Materials Data Classification'),
  ('Version', '2.2'),
  ('Data Management Server', 'DMS stand-in');

INSERT INTO MDC_SYSTEM_CONFIG (NAME, SETTING) VALUES
  ('mdc_version', '2.2'),
  ('mdc_database', 'H2');

INSERT INTO MDC_BUZZ_WORD (CRL_ID, LANGUAGE, WORD, EDITED_BY, EDIT_DTTM) VALUES
  (1, 'EN', 'AND', 'admin', TIMESTAMP '2011-01-01 00:00:00'),
  (1, 'EN', 'FOR', 'admin', TIMESTAMP '2011-01-01 00:00:00'),
  (1, 'EN', 'OF', 'admin', TIMESTAMP '2011-01-01 00:00:00'),
  (1, 'EN', 'OR', 'admin', TIMESTAMP '2011-01-01 00:00:00'),
  (1, 'EN', 'THE', 'admin', TIMESTAMP '2011-01-01 00:00:00'),
  (1, 'EN', 'WITH', 'admin', TIMESTAMP '2011-01-01 00:00:00');

-- The buzz-word scheme as UPDATE_SCHEME_FILE would build it from MDC_BUZZ_WORD.
INSERT INTO MDC_SCHEME (CRL_ID, LANGUAGE, SCHEME, DATA, STANDARD)
  SELECT CRL_ID, LANGUAGE, 'BUZZ_WORDS', WORD, NULL FROM MDC_BUZZ_WORD;

-- The seed data file of item descriptions, copied into the batch-job repository.
CREATE ALIAS MDC_SEED_DATA_FILE FOR 'com.qualabex.stub.dms.mdc.DataFileServices.seedDataFile';
CALL MDC_SEED_DATA_FILE();
DROP ALIAS MDC_SEED_DATA_FILE;
