/*
 * Encodes a string as a PDF417 barcode into a BitMatrix for a requested width and height. encode
 * checks the format, applies defaults (error correction 2, margin 30) and any hints, then calls
 * buildPdf417Matrix. That method encodes the message, rotates the symbol when its orientation
 * disagrees with the box, and re-renders it at the largest whole scale that fits. toBitMatrix then
 * pads the result by the margin.
 */
package barcode.pdf417;

import java.nio.charset.Charset;
import java.util.Map;

import zxing.BarcodeFormat;
import zxing.EncodeHintType;
import zxing.Writer;
import zxing.WriterException;

import common.BitMatrix;

import encoder.Compaction;
import encoder.Dimensions;
import encoder.PDF417;

public final class Pdf417Writer implements Writer {

    /**
     * Adds the margin on all four sides. Input row ii goes to y = output.g() - margin - 1 - ii, so
     * rows are laid down in reverse y order, and only cells equal to 1 are passed to k.
     */
    private static BitMatrix toBitMatrix(final byte[][] input, final int margin) {
        final BitMatrix output = new BitMatrix(input[0].length + (margin * 2), input.length + (margin * 2));
        output.c();
        
        for (int y = output.g() - margin - 1, ii = 0; ii < input.length; ii++, y--) {
            final byte[] inputy = input[ii];
            for (int xx = 0; xx < input[0].length; xx++) {
                if (inputy[xx] == 1) {
                    output.k(xx + margin, y);
                }
            }
        }
        return output;
    }
    
    // Rotates the symbol when its orientation differs from the requested size, then scales it to fit
    private static BitMatrix buildPdf417Matrix(final PDF417 encoder, final String msg, final int ecLevel,
            final int width, final int height, final int margin) throws WriterException {

        encoder.e(msg, ecLevel);
        byte[][] matrixIn = encoder.f().b(1, 4);
        boolean transflag = false;
        // Rotates when exactly one of two things holds: the box is taller than it is wide, or the
        // symbol has fewer columns than rows. E.g. a 200-wide, 400-high box with a 10-row,
        // 40-column symbol gives true != false, so the symbol turns into 40 rows by 10 columns.
        if ((height > width) != (matrixIn[0].length < matrixIn.length)) {
            matrixIn = rotateMatrix(matrixIn);
            transflag = true;
        }
            
        // Integer division takes the largest whole factor that fits both ways. In the example,
        // 200/10 = 20 and 400/40 = 10 give scale 10. A scale of 0 or 1 keeps the scale-1 matrix.
        int scaleh = width / matrixIn[0].length;
        int scalev = height / matrixIn.length;
        int scale = scaleh < scalev ? scaleh : scalev;
        if (scale > 1) {
            final byte[][] matrixIn2 = encoder.f().b(scale, scale * 4);
            // The encoder renders again in its own orientation, so the rescaled matrix needs the
            // same turn again.
            if (transflag) {
                matrixIn = rotateMatrix(matrixIn2);
            } else {
                matrixIn = matrixIn2;
            }
        }
        return toBitMatrix(matrixIn, margin);
    }

    /**
     * Rotates the matrix by 90 degrees.
     */

    private static byte[][] rotateMatrix(final byte[][] matrixIn) {
       
        // The output has as many rows as the input has columns. Input row xx becomes output column
        // rows-1-xx, so in a 2-row, 3-column matrix cell [0][2] lands at [2][1].
        final int x = matrixIn[0].length;
        final int y = matrixIn.length;
        final byte[][] matrixOut = new byte[x][y];
        
        for (int xx = 0, yBase = matrixIn.length - 1; xx < matrixIn.length; xx++, yBase--) {
            for (int yy = 0; yy < matrixIn[0].length; yy++) {
                matrixOut[yy][yBase] = matrixIn[xx][yy];
            }
        }
        return matrixOut;
    }

   
    @Override
    public BitMatrix encode(final String contents, final BarcodeFormat format, final int width, final int height,
            final Map<EncodeHintType,?> hints) throws WriterException {

        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        final PDF417 encoder = new PDF417();
        int ecLevel = 2;
        int margin = 30;
        // Hint values are read through toString, so both strings and typed values work. A
        // non-numeric margin or error level, or an unknown compaction or charset name, fails with
        // that parsing call's exception, and a dimensions hint must be a Dimensions object.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                encoder.h(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
            	encoder.i(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
            	final Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
            	encoder.j(dimensions.a(),
                        dimensions.c(), dimensions.b(), dimensions.d());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                ecLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.k(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        } 
        return buildPdf417Matrix(encoder, contents, ecLevel, width, height, margin);
    }


}
