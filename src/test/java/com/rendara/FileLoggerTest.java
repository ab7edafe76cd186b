/*
 * Checks that FileLogger appends one bracketed, timestamped line per call and empties the file
 * once it has reached 10 MB.
 */
package com.rendara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendara.utils.FileLogger;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

public class FileLoggerTest {

    @Test
    public void appendsTimestampedLinesAndEmptiesTheFilePast10MB() throws Exception {
        File file = File.createTempFile("okhttp", ".log");
        FileLogger logger = new FileLogger(file);
        logger.log("first");
        logger.log("second");
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // The stamp is date and time to the second in brackets, then a space and the text.
        assertTrue(lines.get(1).matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d] second"));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength grows the file to exactly 10,485,760 bytes, which the next log call must
            // find too large.
            raf.setLength(10 * 1024 * 1024);
        }
        logger.log("over");
        // Length 0 afterwards: the file is emptied and the line that triggered it is not kept.
        assertEquals(0, file.length());
    }
}
