package app.csv;

import com.opencsv.CSVWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * opencsv's CSVWriter (default dialect: ',' separator, every field quoted, '"' doubled, '\n'
 * line end) with the row write that reports I/O errors to the caller.
 */
public class CsvWriter extends CSVWriter {

    public CsvWriter(Writer writer) {
        super(writer);
    }

    /**
     * Writes one row, all fields quoted; {@code buffer} is the scratch builder the row is built in.
     */
    public void writeNext(String[] nextLine, StringBuilder buffer) throws IOException {
        writeNext(nextLine, true, buffer);
    }
}
