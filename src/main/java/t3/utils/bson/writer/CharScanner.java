package t3.utils.bson.writer;

/**
 * Something that makes {@link CharCursor}s: each cursor records the scanner it came from.
 */
interface CharScanner {
}
