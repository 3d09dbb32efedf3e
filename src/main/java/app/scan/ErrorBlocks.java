/*
 * Holds an error-correction layout: codewords per EC block, a data-codeword array, and two
 * ImagePoint pairs built from the block arguments.
 */
package app.scan;

import app.barcode.ImagePoint;

public final class ErrorBlocks {
    public final int ecCodewordsPerBlock;
    public final ImagePoint[] ecBlocks;
    public final int[] dataCodewords;

    public ErrorBlocks(int ecCodewordsPerBlock, int[] dataCodewords, int numBlocks1, int dataCodewordsPerBlock1, int numBlocks2) {
        this.ecCodewordsPerBlock = ecCodewordsPerBlock;
        this.dataCodewords = dataCodewords;
        // Both pairs take numBlocks2 as their second value. The arrays are returned as stored, not
        // copied.
        this.ecBlocks = new ImagePoint[]{new ImagePoint(numBlocks1, numBlocks2), new ImagePoint(dataCodewordsPerBlock1, numBlocks2)};
    }

    public final ImagePoint[] getEcBlocks() {
        return ecBlocks;
    }

    public final int[] getDataCodewords() {
        return dataCodewords;
    }

    public final int getEcCodewordsPerBlock() {
        return ecCodewordsPerBlock;
    }
}
