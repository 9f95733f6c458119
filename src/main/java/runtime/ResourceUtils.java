package runtime;

/** Argument checks for parameters that must not be null. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }
}
