/*
 * Wraps "NaN", or any text containing "Infinity", in double quotes, so -Infinity becomes
 * "-Infinity". Other text is returned unchanged.
 */
package t3.utils.bson.writer;

class DoubleQuoter {
    private final String quote = "\"";

    public String quoteIfNonFinite(String stringVal) {
        if(stringVal.equals("NaN") || stringVal.contains("Infinity")) {
            return quote + stringVal + quote;
        } else {
            return stringVal;
        }
    }
}
