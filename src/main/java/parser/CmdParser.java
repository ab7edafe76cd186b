package parser;

public class CmdParser {

    /** The command number, or -1 when the text is no number. */
    public static int parse(String cmd) {
        try {
            return Integer.parseInt(cmd.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
