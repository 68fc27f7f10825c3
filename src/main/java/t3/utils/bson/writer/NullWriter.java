/*
 * Writes the literal null for any value. The registry stores this writer under the null key.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class NullWriter extends AbstractWriter {

    /**
     * Holds the registry passed in at construction.
     */
    final WriterRegistry registry;
    
    NullWriter(final WriterRegistry registry) {
    	super();
    	this.registry = registry;
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "null");
    }
}
