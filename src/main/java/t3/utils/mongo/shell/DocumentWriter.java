/*
 * Writes a document container for the shell and JavaScript output. Sort clauses come out as an
 * inline array. All other documents come out as a brace block with one item per line. Each item
 * goes back through the serializer, so nested values expand recursively.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.ContainerWriter;

class DocumentWriter extends ContainerWriter {
	
	final MongoShellSerializer converter;

	public DocumentWriter(MongoShellSerializer converter, ValueWriter writer, TypeInfo typeInfo) {
		super(converter, writer, typeInfo);
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		
		SequenceValue sv = adaptContainer(value);

		// Sort clauses are written on one line, for example `[ a, b ]`. An empty one becomes `[]`,
		// with no padding spaces.
		if (opts == EncodeOptions.SORT_CLAUSE) {

			append(sw, "[");

			if (sv.getSize() > 0) {
				append(sw, " ");
			}

			int idx = 0;

			for (Object item : sv) {

				serializeValue(item, sw, opts);

				// `idx` counts the items written. A separator is added only while more items
				// remain, so no comma follows the last one.
				idx += 1;

				if (idx < sv.getSize()) {
					append(sw, ", ");
				}
			}

			if (sv.getSize() > 0) {
				append(sw, " ");
			}

			append(sw, "]");

		} else {
			
			append(sw, "{");

			// An empty document becomes `{}` on a single line. Only a non-empty one opens an
			// indented block, with each item on its own line.
			if (sv.getSize() > 0) {
				openBlock();
				converter.newLine(sw);
			}
			
			int idx = 0;
			
			for (Object item : sv) {

				serializeValue(item, sw, opts);

				idx += 1;

				if (idx < sv.getSize()) {
					append(sw, ",");
					converter.newLine(sw);
				}
			}

			// This must mirror the `openBlock` above. An empty document never opened a block, so
			// it must not close one.
			if (sv.getSize() > 0) {
				closeBlock();
				converter.newLine(sw);
			}

			append(sw, "}");
			
		}
		
	}

}
