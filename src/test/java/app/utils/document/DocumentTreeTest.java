/*
 * Tests the field tree that DocumentParser builds from a BSON Document: path resolution, parent,
 * root and array links, traversal order, text search over a field's rendered line, writing nodes
 * back as text through the writer registries, and an XStream round trip. Each test builds its own
 * tree from tree(), so no tree state is shared between tests. The tree holds an ObjectId, a
 * string, a mixed array with a nested document, and a two-field subdocument.
 */
package app.utils.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.thoughtworks.xstream.XStream;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import t3.utils.EncodeOptions;
import t3.utils.bson.DocumentParser;
import t3.utils.bson.writer.MongoJsonConverter;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.writer.WriterFactory;

class DocumentTreeTest {

    @BeforeAll
    static void home() throws Exception {
        // Points t3.home at a fresh temporary directory once for the class, so any code reading
        // that property works under a throwaway location.
        System.setProperty("t3.home", Files.createTempDirectory("t3home").toString());
    }

    /**
     * The array tags holds a string at index 0 and a subdocument at index 1, which makes
     * tags.1.code a field inside an array element.
     */
    static ComparedDocument tree() {
        return DocumentParser.toComparedDocument(new Document("_id", new ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"))
                .append("name", "Istanbul Hub").append("tags", Arrays.asList("a", new Document("code", "ISTX")))
                .append("geo", new Document("lat", 41.0).append("lon", 29.0)));
    }

    /**
     * Maps fields to their dotted path strings, the form the order assertions compare against.
     */
    static List<String> paths(List<DocumentField> fields) {
        return fields.stream().map(DocumentField::getPathString).collect(Collectors.toList());
    }

    @Test
    void theTreeAnswersPathsChildrenAndResolving() {
        ComparedDocument doc = tree();
        // Array elements are addressed by their index as a path segment, so tags.1.code walks into
        // the array and then into the element's subdocument.
        DocumentField code = doc.resolvePathString("tags.1.code");
        assertEquals("ISTX", code.getValue());
        assertEquals(Arrays.asList("tags", "1", "code"), code.getPathList());
        assertEquals(FieldType.ARRAY, doc.getField("tags").getFieldType());
        // The element tags.1 sits in an array, while code, a field of that element's subdocument,
        // does not.
        assertTrue(code.getParent().isInArray());
        assertFalse(code.isInArray());
        // For a ComparedDocument, getRoot and getTopmost both give the document itself.
        assertSame(doc, code.getRoot());
        assertSame(doc, code.getTopmost());
        // A tree from toFieldTree has no ComparedDocument above it, yet getTopmost still climbs
        // from c, three levels down, to the tree's top node.
        ArrayNode bare = DocumentParser.toFieldTree(new Document("a", new Document("b", new Document("c", 1))));
        assertSame(bare, bare.getChild("a").getChild("b").getChild("c").getTopmost());
        assertEquals(29.0, doc.getValueAt("geo.lon"));
        // A path that names no field resolves to null rather than throwing.
        assertNull(doc.resolvePathString("geo.alt"));
        // Descendants come in depth-first pre-order starting with the root, whose path string is
        // empty; leaves drop every container node, so tags, tags.1 and geo are absent.
        assertEquals(Arrays.asList("", "_id", "name", "tags", "tags.0", "tags.1", "tags.1.code", "geo", "geo.lat", "geo.lon"),
                paths(doc.getDescendants()));
        assertEquals(Arrays.asList("_id", "name", "tags.0", "tags.1.code", "geo.lat", "geo.lon"), paths(doc.getLeaves()));
        // The sibling set of geo.lon excludes the field itself, leaving only geo.lat.
        assertEquals(Arrays.asList("geo.lat"), paths((List<DocumentField>) List.copyOf(doc.resolvePathString("geo.lon").getSiblings())));
        // getPathNodes gives the nodes along the path; the list is mutated below, so it must be
        // modifiable.
        List path = doc.resolvePathString("geo.lat").getPathNodes();
        // Resolving the node list over the range 0 to 2 lands on the same geo.lat instance that
        // the string path gives.
        assertSame(doc.resolvePathString("geo.lat"), doc.resolvePathRange(path, 0, 2));
        // Swapping the first node for a field of the same name but STRING type makes resolution
        // fail, so resolvePath checks more than the field name.
        path.set(0, new DocumentField("geo", FieldType.STRING));
        assertNull(doc.resolvePath(path, 0));
    }

    @Test
    void searchFindsTextAndRegexMatchesInTheRenderedField() {
        ComparedDocument doc = tree();
        DocumentField name = doc.getField("name");
        // The default locale is swapped to Turkish and restored in finally, so a failed assertion
        // cannot leak the locale into other tests.
        Locale locale = Locale.getDefault();
        try {
            // Under Turkish rules the dotted and dotless i case-fold differently, so matching
            // ISTANBUL against Istanbul here checks that case-insensitive search does not rely on
            // the default locale.
            Locale.setDefault(new Locale("tr", "TR"));
            assertTrue(name.containsText("ISTANBUL", false));
        } finally {
            Locale.setDefault(locale);
        }
        // With the flag true the search is case-sensitive, and the upper-case query no longer
        // matches.
        assertFalse(name.containsText("ISTANBUL", true));
        // the rendered text is "name : Istanbul Hub"
        assertEquals(Arrays.asList(new Pair(13, 14), new Pair(17, 18)), name.findMatches("U", false));
        // The regex U. also takes the following character, so each pair ends one position later.
        assertEquals(Arrays.asList(new Pair(13, 15), new Pair(17, 19)), name.findRegexMatches("U.", false));
        // Case-sensitive, the pattern finds no upper-case U in the text.
        assertTrue(name.findRegexMatches("U.", true).isEmpty());
        // The array field tags yields no match, even for a single space.
        assertTrue(doc.resolvePathString("tags").findMatches(" ", true).isEmpty());
        // An invalid pattern surfaces as PatternSyntaxException rather than an empty result.
        assertThrows(PatternSyntaxException.class, () -> name.findRegexMatches("(", true));
    }

    @Test
    void aNodeIsWrittenBackAsTextThroughTheRegistries() {
        ComparedDocument doc = tree();
        // The default registry writes a node as its quoted name, a colon and a block indented by
        // four spaces, with no trailing newline.
        ValueWriter registry = WriterFactory.defaultRegistry();
        StringBuilder text = new StringBuilder();
        registry.write(doc.getField("geo"), text, EncodeOptions.NONE);
        assertEquals("\"geo\" : {\n    \"lat\" : 41.0,\n    \"lon\" : 29.0\n}", text.toString());
        // Wrapped in ArrayDocumentNode, the tags array is written on one line without its field
        // name by the legacy registry.
        assertEquals("[ \"a\", { \"code\" : \"ISTX\" } ]",
                WriterFactory.legacyRegistry(false).serialize(new ArrayDocumentNode((ObjectNode) doc.getField("tags"))));
    }

    @Test
    void xstreamRoundTripKeepsTheTreeAndReadsOlderFieldNames() {
        // XStream refuses types outside its allow list, so the document package and the BSON types
        // are allowed before anything is read back.
        XStream xstream = new XStream();
        xstream.allowTypesByWildcard(new String[] { "app.utils.document.**", "org.bson.**" });
        // The tree's converters must be registered on this instance before toXML and fromXML are
        // called.
        DocumentField.registerConverters(xstream);
        ComparedDocument doc = tree();
        doc.getField("name").setHidden(true);
        ComparedDocument read = (ComparedDocument) xstream.fromXML(xstream.toXML(doc));
        // The round trip must keep the content, checked by comparing the converted JSON text of
        // both trees.
        assertEquals(new MongoJsonConverter().convert(doc).text, new MongoJsonConverter().convert(read).text);
        // Parent links are rebuilt on reading, so a deep field again reaches the read document as
        // its root.
        assertSame(read, read.resolvePathString("tags.1.code").getRoot());
        assertTrue(read.getField("name").isHidden());
        // XML under other element and field names must still read into a DocumentField with both
        // its hidden and expanded flags set.
        DocumentField old = (DocumentField) xstream.fromXML("<t3.utils.document.h><name>n</name><bgl>true</bgl><wB>true</wB></t3.utils.document.h>");
        assertTrue(old.isHidden() && old.isExpanded());
    }
}
