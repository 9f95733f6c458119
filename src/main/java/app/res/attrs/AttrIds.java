package app.res.attrs;

/**
 * Entries are read by position, so reordering them changes every styleable index.
 */
public abstract class AttrIds {
    // Attribute resource ids of a styleable
    public static final int[] attrIds = {16842948, 16842987, 16842993, 2130969079, 2130969080, 2130969081, 2130969082,
            2130969083, 2130969243, 2130969582, 2130969649, 2130969664};
}
