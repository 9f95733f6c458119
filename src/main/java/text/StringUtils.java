package text;

/** String helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    /** The part of text after the first occurrence of delimiter, or text itself when delimiter does not occur. */
    public static String substringAfter(String text, String delimiter) {
        int index = text.indexOf(delimiter);
        return index == -1 ? text : text.substring(index + delimiter.length());
    }
}
