/*
 * Writes the fixed extended-JSON object { "$maxKey" : 1 }, whatever object and options are passed.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class MaxKeyWriter2 extends AbstractWriter {
    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        append(buffer, "{ \"$maxKey\" : 1 }");
    }
}
