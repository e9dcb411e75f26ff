/*
 * Writes the column headers and then each DataRow as a quoted CSV line into a new file in the
 * servlet temp directory, named by the export ID. The text is UTF-8 and is preceded by a UTF-8
 * byte order mark.
 */
package com.qualabex.solutions.sdq.server.export;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.xsd.archserver.DataRow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Map;

import javax.servlet.ServletContext;

public class CSVExporter extends AbstractExporter<DataRow[]> {

    @Override
    public String export(ExportColumn[] columns, DataRow[] data, ServletContext servletContext,
            Map<String, String> macroValues) throws SerializableException {
        try {
            String exportId = generateExportId();
            File tempDir = (File)servletContext.getAttribute(ServletContext.TEMPDIR);
            // The file takes the export ID as its name, so the returned ID names the file.
            File tempFile = new File(tempDir, exportId);
            FileOutputStream stream = new FileOutputStream(tempFile);
            // Write the BYTE order mark of UTF-8 character encoding.
            stream.write(0xEF);
            stream.write(0xBB);
            stream.write(0xBF);
            // The mark goes out as raw bytes and is flushed before the writer wraps the stream, so
            // it comes before all text.
            stream.flush();
            Writer writer = new OutputStreamWriter(stream, Charset.forName("UTF-8"));
            writeCSV(writer, ExportColumn.toStringArray(columns));
            for (DataRow row: data) {
                writeCSV(writer, row.getValue());
            }
            // Flushing the writer pushes its buffered text into the stream before the stream is
            // closed.
            writer.flush();
            stream.flush();
            stream.close();
            writer.close();
            return exportId; // return the tempfile name
        }
        catch (IOException e) {
            throw new SerializableException(e.getMessage());
        }
    }

    /**
     * Writes one CSV line per call, e.g. the values a and x"y become "a","x""y" followed by a
     * newline. Commas go only between values, so a single value gets no trailing comma.
     */
    private void writeCSV(Writer writer, String[] content) throws IOException {
        StringBuilder buff = new StringBuilder();

        for (int i = 0; i < content.length; i++) {
            // Every value is quoted with embedded quotes doubled, and a null value is
            // written as the text null.
            buff.append('"').append(String.valueOf(content[i]).replace("\"", "\"\"")).append('"');
            if (i + 1 < content.length) {
                buff.append(",");
            }
        }
        buff.append('\n');

        String contentLine = buff.toString();
        writer.write(contentLine, 0, contentLine.length());
    }

}
