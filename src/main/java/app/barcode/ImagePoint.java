/*
 * Immutable pair of values; both counts are fixed at construction and read directly as public
 * final fields.
 */
package app.barcode;

/**
 * A pair of counts of an error-correction block group: how many blocks, and how many data
 * codewords each block holds.
 */
public final class ImagePoint {
    public final int count;
    public final int dataCodewords;

    public ImagePoint(int count, int dataCodewords) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
