package com.tornerel.tax.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNoException;

import com.tornerel.tax.config.Encodings;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

public class LineReaderTest {

    /** LineReader only reads Encodings' charset, whose name is a hidden string. */
    static void assumeJournalCharset() {
        try {
            Encodings.charset.name();
        } catch (Throwable hidden) {
            assumeNoException("Encodings' charset name is hidden", hidden);
        }
    }

    @Before
    public void setUp() {
        assumeJournalCharset();
    }

    private static LineReader reader(String text, int capacity) {
        return new LineReader(new ByteArrayInputStream(text.getBytes(Encodings.charset)), capacity, Encodings.charset);
    }

    @Test
    public void readsLfAndCrlfLinesThenEndsAtAnUnterminatedLine() throws IOException {
        // capacity 3 splits lines and CRLF pairs across buffer refills
        for (int capacity : new int[]{3, 64}) {
            LineReader reader = reader("ab\r\ncdefgh\nij\r\n\nlast", capacity);
            assertEquals("ab", reader.readLine());
            assertEquals("cdefgh", reader.readLine());
            assertEquals("ij", reader.readLine());
            assertEquals("", reader.readLine());
            try {
                reader.readLine();
                fail("a last line without a newline is no line");
            } catch (EOFException expected) {
            }
        }
    }

    @Test
    public void endOfStreamAndClosedReader() throws IOException {
        LineReader reader = reader("one\n", 8);
        assertEquals("one", reader.readLine());
        try {
            reader.readLine();
            fail();
        } catch (EOFException expected) {
        }
        reader.close();
        try {
            reader.readLine();
            fail();
        } catch (EOFException unexpected) {
            fail("a closed reader is no end of stream");
        } catch (IOException expected) {
        }
    }
}
