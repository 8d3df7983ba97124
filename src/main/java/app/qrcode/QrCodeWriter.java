package app.qrcode;

import java.util.Map;

import zxing.BarcodeFormat;
import zxing.EncodeHintType;
import zxing.Writer;
import zxing.WriterException;

import common.BitMatrix;

import qrcode.mask.ByteMatrix;
import encoder.Encoder;
import encoder.QRCode;

import decoder.ErrorCorrectionLevel;

/**
 * Writes only QR codes, scaling the encoded module matrix up to the requested pixel size and
 * centering it.
 */
public final class QrCodeWriter implements Writer {

  private static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
	    ByteMatrix input = code.getMatrix();
	    if (input == null) {
	      throw new IllegalStateException();
	    }
	    int inputWidth = input.getWidth();
	    int inputHeight = input.getHeight();
	    // The quiet zone is added on both sides, e.g. 25 modules with a quiet zone of 4 gives 33.
	    int qrWidth = inputWidth + (quietZone << 1);
	    int qrHeight = inputHeight + (quietZone << 1);
	    // A requested size smaller than the code plus its quiet zone, including 0, is raised to
	    // that size, so every module gets at least one pixel.
	    int outputWidth = Math.max(width, qrWidth);
	    int outputHeight = Math.max(height, qrHeight);

	    // One integer scale for both axes keeps modules square; leftover space on the wider axis
	    // becomes padding.
	    int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
	    // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
	    // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
	    // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
	    // handle all the padding from 100x100 (the actual QR) up to 200x160.
	    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
	    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

	    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

	    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
	      // Write the contents of this row of the barcode
	      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
	        // Only dark modules (value 1) are painted; every other output pixel is left unset.
	        if (input.get(inputX, inputY) == 1) {
	          output.setRegion(outputX, outputY, multiple, multiple);
	        }
	      }
	    }

	    return output;
	  }
  
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException {
    // Empty contents are rejected; null contents throw from isEmpty().
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    // Zero is allowed and means "use the natural size of the code".
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
          height);
    }

    // Defaults are error correction level L and a 4-module margin.
    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // Hint values are read through toString(), so either the enum or its name is accepted; an
        // unknown name makes valueOf() throw IllegalArgumentException.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // A margin hint that is not an integer makes parseInt() throw NumberFormatException.
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }

    // The same hints are passed on to the encoder as well.
    QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
    return renderResult(code, width, height, quietZone);
  }

}
