/*
 * Turns a BSON Binary into Java source that rebuilds it: the subtype goes first as a byte literal,
 * and each data byte follows as a signed decimal inside a byte array initializer, so 0xFF prints
 * as -1.
 */
package t3.utils.mongo.codegen;

import java.io.StringWriter;

import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BinaryWriter extends AbstractWriter {
	
	BinaryWriter(JavaValueFormatter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		
		Binary bin = (Binary)value;
		
		generator.addImport("org.bson.types.Binary");
		
		StringWriter byteList = new StringWriter();
		
		byte[] raw = bin.getData(); 
		// Spaces pad only a non-empty list, so the bytes 1 and -2 render as "{ 1, -2 }" while an
		// empty array renders as "{}".
		if(raw.length > 0) {
			byteList.write(" ");
		}
		for(int ix = 0; ix < raw.length; ++ix) {
			if(ix > 0) {
				byteList.write(", ");
			}
			byteList.write(Byte.toString(raw[ix]));
		}
		if(raw.length > 0) {
			byteList.write(" ");
		}

		// The subtype is passed as the first constructor argument.
		
		this.append(builder, "new Binary((byte) " + ByteLiterals.format(bin.getType()) + ", new byte[] {" + byteList.toString() + "})");
	}
	
	final JavaValueFormatter generator;
}
