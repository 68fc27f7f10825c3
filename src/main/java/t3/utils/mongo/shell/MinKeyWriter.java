/*
 * Writes a BSON `MinKey` as `new MinKey()`. It records the bare name `MinKey` as an import.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class MinKeyWriter extends AbstractWriter {
	
	final MongoShellSerializer converter;
	
	MinKeyWriter(MongoShellSerializer converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		
		converter.addImport("MinKey");

		append(sw, "new MinKey()");
		
	}

}
