package app.csv;

import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.io.Reader;

/**
 * opencsv's CSVReader; {@code hasMore} stays true until the end of the input has been read.
 */
public class CsvReader extends CSVReader {

    public boolean hasMore = true;

    public CsvReader(Reader reader) {
        super(reader);
    }

    @Override
    public String[] readNext() throws IOException {
        try {
            String[] row = super.readNext();
            hasMore = hasNext;
            return row;
        } catch (CsvValidationException e) {
            throw new IOException(e);
        }
    }
}
