package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.StringReader;

public class SubtitleItemTest {

    @Test
    public void entriesHoldTheirTimesToTheMillisecondAndAllTheirLines() throws Exception {
        SubtitleItem item = SubtitleItem.parse(new BufferedReader(new StringReader(
                "1\r\n00:00:01,250 --> 00:00:02,005\r\nOne\r\n\r\n"
                        + "2\n01:02:03,040 --> 01:02:04,000\nTwo\nlines\n\n3\n01:02:04,000 --> 01:02:05,000\n3\n")));
        assertNull(item.textAt(1249));
        assertEquals("One", item.textAt(1250));
        assertEquals("One", item.textAt(2004));
        // an entry ends before its end time, and nothing shows between entries
        assertNull(item.textAt(2005));
        assertNull(item.textAt(3723039));
        assertEquals("Two\nlines", item.textAt(3723040));
        // the next entry starts where one ends; a text line may look like an entry's number
        assertEquals("3", item.textAt(3724000));
        assertNull(item.textAt(3725000));
    }
}
