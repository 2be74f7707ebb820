package dev.viper.shaded.org.json;

import java.io.StringWriter;

/**
 * Builds a JSON string. This class can't produce malformed JSON as long
 * as character sequences and numbers used are JSON-compliant. Invoke methods in the same order
 * as the JSON will be read.
 *
 * <p>Example
 * <pre>
 * JSONStringer j = new JSONStringer();
 * j.object()
 *  .key("JSON")
 *  .value("Hello, World!")
 * .endObject()
 * .toString()</pre>
 * which produces the string <pre>{"JSON":"Hello, World!"}</pre>
 */
public class JSONStringer extends JSONWriter {
    /**
     * Creates a new JSONStringer.
     */
    public JSONStringer() {
        // Backed by an in-memory StringWriter, so toString can return the whole buffer.
        super(new StringWriter());
    }

    /**
     * Returns the JSON document read to this point. This is only possible once all of the document's
     * arrays and objects have been closed.
     *
     * @return the current JSON document, or {@code null} if it is not yet complete.
     */
    @Override
    public String toString() {
        // Only mode 'd' yields text; any other mode returns null, so callers must check before
        // use.
        return mode == 'd' ? writer.toString() : null;
    }
}
