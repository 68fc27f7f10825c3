package t3.utils.bson.writer;

/**
 * A Pattern flag and its option letter, tied to the regex writer that made it.
 */
public class CharCursor {
    public int flag;
    public char letter;
    final CharScanner owner;

    CharCursor(final CharScanner owner, final int flag, final char letter) {
        this.owner = owner;
        this.flag = flag;
        this.letter = letter;
    }
}
