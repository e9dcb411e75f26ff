/*
 * Builds an export file from an existing data file. It writes the column headers as one CSV line
 * with CSVWriter, then appends each line of the data file unchanged and deletes the data file. The
 * result is a new file in the servlet temp directory named by the returned export ID.
 */
package com.qualabex.solutions.sdq.server.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletContext;

public class CSVFileExporter extends AbstractExporter<File> {

    @Override
    public String export(ExportColumn[] columns, File data, ServletContext servletContext,
            Map<String, String> macroValues) throws SerializableException {
        try {
            String exportId = generateExportId();
            File tempDir = (File)servletContext.getAttribute(ServletContext.TEMPDIR);
            File tempFile = new File(tempDir, exportId);

            CSVWriter csvWriter = new CSVWriter(new FileWriter(tempFile));
            csvWriter.writeNext(ExportColumn.toStringArray(columns));
            // Closing here flushes the header before the same file is reopened for appending, so
            // the header stays on the first line.
            csvWriter.close();
            // The second argument true opens the file in append mode; without it the header would
            // be overwritten.
            PrintWriter writer = new PrintWriter(new FileWriter(tempFile, true));
            BufferedReader reader = new BufferedReader(new FileReader(data));
            String str = reader.readLine();
            while (str != null) {
                // Lines are copied without re-quoting, and println ends each with the platform
                // line separator.
                writer.println(str);
                str = reader.readLine();
            }
            reader.close();
            // The source data file is removed after it has been fully copied.
            data.delete();
            writer.flush();
            writer.close();
            return exportId; // return the tempfile name
        }
        catch (IOException e) {
            throw new SerializableException(e.getMessage());
        }
    }

}
