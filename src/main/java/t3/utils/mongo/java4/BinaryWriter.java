/*
 * Generates Java source that rebuilds a BSON binary value as `new Binary((byte) <subtype>, new
 * byte[] {...})`. It records the `Binary` import with the converter so that the generated code
 * compiles.
 */
package t3.utils.mongo.java4;

import java.io.StringWriter;

import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BinaryWriter extends AbstractWriter {
	
	final JavaValueConverter converter;
	
	BinaryWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		
		Binary binary = (Binary)value;
		
		converter.addImport("org.bson.types.Binary");
		
		StringWriter writer = new StringWriter();

		byte[] array = binary.getData();

		// A space goes inside the braces only when there are bytes, so `{1, -2}` becomes `{ 1, -2
		// }` and an empty array becomes `{}`.
		if (array.length > 0) {
			writer.write(" ");
		}

		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				writer.write(", ");
			}

			// `Byte.toString` prints the signed value, so a byte of 0xFE is written as `-2`. That
			// is a valid `byte` element without a cast.
			writer.write(Byte.toString(array[i]));
		}

		if (array.length > 0) {
			writer.write(" ");
		}
		
		append(sw, "new Binary((byte) " + ByteLiterals.format(binary.getType()) + ", new byte[] {" + writer.toString() + "})");
		
	}

}
