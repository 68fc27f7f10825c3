/*
 * Renders a Decimal128 through its string form wrapped in Decimal128.parse, so the generated value
 * keeps its exact digits, e.g. 1.10 stays "1.10" rather than passing through a double.
 */
package t3.utils.mongo.java4;

import org.bson.types.Decimal128;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class Decimal128Writer extends AbstractWriter {

	Decimal128Writer(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		Decimal128 d = (Decimal128)value;
		
		this.generator.addImport("org.bson.types.Decimal128");

		this.append(builder, "Decimal128.parse(" + this.generator.quote(d.toString()) + ")");
	}
	
	final JavaValueConverter generator;

}
