package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.InitDataMartEditorBean;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.qualabex.solutions.sdq.client.service.DataMartException;
import com.qualabex.solutions.sdq.client.service.DataMartValidationError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The data mart jobs: choose and open a mart, create, edit and delete one, replace its data file. */
public class DataMartJobsTest extends DmsTestSupport {
    @Test
    public void martIsChosenAndOpenedInTheEditor() throws Exception {
        // createMart builds the mart from the seed file items.csv, with DESCRIPTION as the primary
        // field.
        DataMartMetadata created = createMart("CHOOSE");
        MetadataServiceImpl metadata = deployed(new MetadataServiceImpl());
        List<String> names = new ArrayList<String>();
        for (DataMartDescriptor d : metadata.getDataMartDescriptors()) {
            names.add(d.getName());
        }
        assertTrue(names.toString(), names.contains("CHOOSE"));

        Map<String, String> macros = metadata.getDataMartMetadata(created.getId(), "EN").getMacros();
        assertEquals("CHOOSE", macros.get("MDC_MART"));
        // DESCRIPTION, the primary field, is stored under the type-numbered name STRING2, and the
        // macro carries that name.
        assertEquals("STRING2", macros.get("MDC_PROCESS_FIELD"));
        assertEquals(USER, macros.get("MDC_USER_ID"));

        InitDataMartEditorBean editor = deployed(new InitializeServiceImpl())
            .initializeDataMartEditor(created.getId(), "EN");
        assertEquals("CHOOSE", editor.getInitDataMart().getName());
        assertEquals("Product classification", editor.getCrls()[0].getDescription());
        assertEquals("items.csv", editor.getDataFiles()[0].getName());
    }

    @Test
    public void martIsCreatedFromAnUploadedFileEditedAndDeleted() throws Exception {
        // post sends a multipart form whose file part holds this CSV; the servlet answers
        // OK---delimeter--- followed by the stored file's server path.
        String reply = post(servlet("/datafile_upload"), "file",
            new String[] {"parts.csv", "PART,DESCRIPTION,QTY\nP1,Hex bolts,4\nP2,Copy paper,1\n"}).text();
        assertTrue(reply, reply.startsWith("OK---delimeter---"));
        String path = reply.substring("OK---delimeter---".length());
        assertTrue(deployed(new DataFileServiceImpl()).doesFileExist("parts.csv"));

        MartServiceImpl marts = deployed(new MartServiceImpl());
        SuggestedField[] suggested = marts.suggestFields(path);
        // The third column, QTY, holds only whole numbers, so it is suggested as INTEGER.
        assertEquals("QTY", suggested[2].getFieldName());
        assertEquals(DataType.INTEGER, suggested[2].getFieldType());

        DataMartMetadata md = marts.addDataMart(newMart("Parts", path, "DESCRIPTION"));
        // The service upper-cases the name, so Parts becomes PARTS.
        assertEquals("PARTS", md.getName());
        // Stored field names are the type plus a counter within that type, so QTY, the first
        // integer column, becomes INTEGER1.
        assertEquals("INTEGER1", md.getFields()[2].getName());
        assertEquals(USER, md.getCreatedBy());

        md.setDescription("Spare parts");
        md.getFields()[0].setLabel("Part number");
        // md is replaced by what editDataMart returns, so the checks below read the stored values,
        // not the local edits.
        md = marts.editDataMart(md);
        assertEquals("Spare parts", md.getDescription());
        assertEquals("Part number", md.getFields()[0].getLabel());

        marts.deleteDataMart(md);
        for (DataMartDescriptor d : deployed(new MetadataServiceImpl()).getDataMartDescriptors()) {
            assertFalse(d.getName().equals("PARTS"));
        }
        DataFileServiceImpl files = deployed(new DataFileServiceImpl());
        files.deleteFile("parts.csv");
        assertFalse(files.doesFileExist("parts.csv"));
        files.deleteFile("parts.csv");  // a file that is gone counts as deleted
    }

    @Test
    public void martWithAnInvalidNameOrFormulaIsRefused() throws Exception {
        // Two faults at once: a name the service refuses, and a formula that ends in an operator.
        DataMartMetadata md = newMart("1st", seedDataFile(), "DESCRIPTION");
        DataMartField[] fields = md.getFields();
        md.setFields(java.util.Arrays.copyOf(fields, fields.length + 1));
        md.getFields()[fields.length] = computed("TOTAL", "QUANTITY * ");
        // Both keys are expected in one DataMartException, so validation reports both faults
        // rather than stopping at the first; fail() catches a mart accepted in spite of them.
        try {
            deployed(new MartServiceImpl()).addDataMart(md);
            fail();
        } catch (DataMartException e) {
            List<String> keys = new ArrayList<String>();
            for (DataMartValidationError error : e.getErrors()) {
                keys.add(error.getErrorMessageKey());
            }
            assertTrue(keys.toString(), keys.contains("martNameInvalid"));
            assertTrue(keys.toString(), keys.contains("errorInFieldFormula"));
        }
    }

    @Test
    public void martFormulaMayNameAFieldWhoseNameHoldsAnother() throws Exception {
        // TOTAL is a prefix of TOTAL_PRICE, so TOTAL's formula must be read as naming the whole
        // field TOTAL_PRICE, not TOTAL followed by other text.
        DataMartMetadata md = newMart("PRICED", seedDataFile(), "DESCRIPTION");
        DataMartField[] fields = java.util.Arrays.copyOf(md.getFields(), md.getFields().length + 2);
        fields[fields.length - 2] = computed("TOTAL_PRICE", "QUANTITY * UNIT_PRICE");
        fields[fields.length - 1] = computed("TOTAL", "TOTAL_PRICE * 1.2");
        md.setFields(fields);
        // A formula error would throw DataMartException, so reaching this assertion shows both
        // formulas were accepted.
        assertEquals("REAL3", deployed(new MartServiceImpl()).addDataMart(md).getFields()[fields.length - 1].getName());
    }

    /**
     * Builds a computed field as the editor does: REAL stands as the type name, which the service
     * turns into a numbered name, and the incoming name is what other formulas refer to.
     */
    private static DataMartField computed(String name, String formula) {
        DataMartField field = new DataMartField();
        field.setName("REAL");
        field.setIncomingName(name);
        field.setComputable(true);
        field.setFormula(formula);
        return field;
    }

    @Test
    public void martDataFileIsReplaced() throws Exception {
        DataMartMetadata md = createMart("REPLACE");
        String reply = post(servlet("/datafile_upload"), "file",
            new String[] {"items2.csv", "ITEM_NO,DESCRIPTION\nB1,Pencils\n"}).text();
        String path = reply.substring("OK---delimeter---".length());
        // updateDataFileName returns the mart with the new path, which must also appear among the
        // data files the file service lists.
        md = deployed(new MartServiceImpl()).updateDataFileName(md, path);
        assertEquals(path, md.getFileName());
        List<String> files = new ArrayList<String>();
        for (DataFile file : deployed(new DataFileServiceImpl()).getDataFiles()) {
            files.add(file.getPath());
        }
        assertTrue(files.toString(), files.contains(path));
    }
}
