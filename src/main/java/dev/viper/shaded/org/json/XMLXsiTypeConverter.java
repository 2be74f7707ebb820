package dev.viper.shaded.org.json;

/**
 * Interface for converting types while converting XML to JSONObject only when
 * {@code xsi:type} attribute is present for the XML element be converted.
 *
 * <p>Example implementation is given below.
 * <pre>
 * private static final XMLXsiTypeConverter<?> ZIP_CODE_CONVERTER =
 *   new XMLXsiTypeConverter<Long>() {
 *     {@literal @}Override
 *     public Long convert(final String value) {
 *       return Long.parseLong(value);
 *     }
 *   };
 *
 * private static final JSONObject convert(final String xml) {
 *   final XMLParserConfiguration config = XMLParserConfiguration.KEEP_STRINGS
 *     .withXsiTypeMap(Collections
 *       .unmodifiableMap(new HashMap<String, XMLXsiTypeConverter<?>>() {{
 *         put("number", INT_CONVERTER); /* <code>xsi:type="number"<code> *&#47;
 *         put("zip-code", ZIP_CODE_CONVERTER); /* <code>xsi:type="zip-code"<code> *&#47;}}));
 *   return XML.{@link XML#toJSONObject toJSONObject}(xml, config);
 * }</pre>
 *
 * @param <T> any type, may be a {@link Number}, {@link Boolean}, {@link String}, etc.
 * @see JSONObject
 * @see JSONArray
 * @see XML
 * @see XMLParserConfiguration#XMLParserConfiguration
 */
public interface XMLXsiTypeConverter<T> {
    /**
     * Conversion method to use, when <code>xsi:type</code> attribute is given.
     *
     * @param string the string to convert.
     * @return the converted object, should be a {@link Number} (e.g. {@link Integer}, {@link Double},
     *     etc.),{@code null}, {@link Boolean}, {@link String} or {@link JSONObject}
     */
    T convert(final String string);
}
