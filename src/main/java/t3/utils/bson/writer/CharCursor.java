package t3.utils.bson.writer;

/**
 * A position and the character there, tied to the scanner that made it.
 */
public class CharCursor {
    public int index;
    public char character;
    final CharScanner owner;

    CharCursor(final CharScanner owner, final int index, final char character) {
        this.owner = owner;
        this.index = index;
        this.character = character;
    }
}
