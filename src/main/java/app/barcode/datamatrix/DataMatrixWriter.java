/*
 * Turns a text into a Data Matrix symbol image. encode checks its inputs and reads the shape and
 * size hints. TextEncoder and HighLevelEncoder then produce the codewords for a symbol chosen by
 * SymbolInfo, and Placement lays their bits into the data area. buildMatrix wraps that data area
 * row by row with fixed modules into a ByteMatrix. scaleToSize then enlarges it by a whole-number
 * factor and centres it in a BitMatrix of the requested size.
 */
package app.barcode.datamatrix;

import java.util.Map;

import barcode.BarcodeFormat;
import barcode.Dimension;
import barcode.EncodeHintType;
import barcode.Writer;

import barcodecommon.BitMatrix;

import qrcode.mask.ByteMatrix;

import datamatrixencoder.HighLevelEncoder;
import datamatrixencoder.Placement;
import datamatrixencoder.SymbolInfo;
import datamatrixencoder.SymbolShapeHint;
import datamatrixencoder.TextEncoder;

/**
 * This object renders a Data Matrix code as a {@link BitMatrix}.
 */
public final class DataMatrixWriter implements Writer {

    /**
     * 扩展格式到指定尺寸
     */
    private static BitMatrix scaleToSize(ByteMatrix input, int width, int height) {
        // inputHeight holds the matrix width and inputWidth its height, and the rest of the method
        // uses them that way: x runs up to inputHeight and y up to inputWidth.
        int inputHeight = input.getWidth();
        int inputWidth = input.getHeight();

        //得到放大的宽高
        int newWidth = Math.max(width, inputHeight);
        int newHeight = Math.max(height, inputWidth);
        //计算缩放倍数
        int scale = Math.min(newWidth / inputHeight, newHeight / inputWidth);

        //调整后的框占中间空余量一半
        int pwidthHalf = (newWidth - inputHeight * scale) / 2;
        int padHeightHalf = (newHeight - inputWidth * scale) / 2;
        //需要放到目标位置的矩阵
        BitMatrix output;
        // If the request is smaller than the matrix on either side, the output keeps the matrix's
        // own size with no padding. Example: 10x10 asked as 100x5 gives newHeight 10 and scale
        // min(10, 1) = 1, so the output is 10x10.
        if (height >= inputWidth && width >= inputHeight) {
            //如果小于指定的宽度和高度 创建新的
            output = new BitMatrix(width, height);
        } else {
            //否则使用原来的尺寸
            output = new BitMatrix(inputHeight, inputWidth);
            pwidthHalf = 0;
            padHeightHalf = 0;
        }

        output.clear();

        //定位复制缩放后的图片到中间位置
        for (int inputY = 0, outputY = padHeightHalf; inputY < inputWidth; ++inputY, outputY += scale) {
            for (int inputX = 0, outputX = pwidthHalf; inputX < inputHeight; ++inputX, outputX += scale) {
                // Each set module becomes a scale-by-scale block at its padded position, and unset
                // modules stay clear.
                if (input.get(inputX, inputY) == 1) {
                    //设置真
                    output.setRegion(outputX, outputY, scale, scale);
                }
            }
        }
        return output;
    }

    /**
     * Walks the data rows and columns of the placement and inserts fixed modules between them. A
     * full alternating row goes before each row that is a multiple of verticalDataRegions, and a
     * solid full row after each row ending such a group. Within a row, a solid module goes before
     * each column group and a module set on even rows after it.
     */
    private static BitMatrix buildMatrix(Placement placement, SymbolInfo symbolInfo, int width, int height) {
        int symbolWidth = symbolInfo.getSymbolDataWidth();
        int symbolHeight = symbolInfo.getSymbolDataHeight();

        //定义矩阵对象
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getMatrixWidth(), symbolInfo.getMatrixHeight());

        int matrixY = 0;
        int row = 0;

        //遍历映射每个区客
        while (row < symbolHeight) {
            int matrixX;
            //处理顶部对齐模块
            if (row % symbolInfo.verticalDataRegions == 0) {
                matrixX = 0;

                int colum = 0;
                //仅适用于偶数
                while (colum < symbolInfo.getMatrixWidth()) {
                    // Sets the module on even columns only, giving an alternating row across the
                    // full matrix width.
                    matrix.set(matrixX, matrixY, colum % 2 == 0);
                    ++matrixX;
                    ++colum;
                }
                ++matrixY;
            }

            matrixX = 0;
            //循环设置模块
            for (int column = 0; column < symbolWidth; ++column) {
                //处理 对齐模块
                if (column % symbolInfo.horizontalDataRegions == 0) {
                    matrix.set(matrixX, matrixY, true);
                    ++matrixX;
                }

                // matrixX and matrixY advance past every inserted module, so data bit (column,
                // row) lands shifted right and down by the fixed modules written before it.
                matrix.set(matrixX, matrixY, placement.getBit(column, row));
                ++matrixX;

                //处理 对齐模块
                if (column % symbolInfo.horizontalDataRegions == symbolInfo.horizontalDataRegions - 1) {
                    //仅适用于奇数
                    matrix.set(matrixX, matrixY, row % 2 == 0);
                    ++matrixX;
                }
            }
            ++matrixY;
            if (row % symbolInfo.verticalDataRegions == symbolInfo.verticalDataRegions - 1) {
                matrixX = 0;
                int column = 0;
                while (column < symbolInfo.getMatrixWidth()) {
                    matrix.set(matrixX, matrixY, true);
                    ++matrixX;
                    ++column;
                }
                ++matrixY;
            }
            ++row;
        }
        //扩充位图成指定格式
        return scaleToSize(matrix, width, height);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // The checks run in order: empty contents, format, then negative size, each throwing
        // IllegalArgumentException, while null contents fails in isEmpty. Zero width or height
        // passes, and scaleToSize then keeps the matrix's own size.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got ".concat(String.valueOf(format)));
        } else if (width >= 0 && height >= 0) {
            SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
            Dimension minSize = null;
            Dimension maxSize = null;
            if (hints != null) {
                // A hint value of the wrong type fails here with ClassCastException. Without hints
                // the shape stays FORCE_NONE and there are no size bounds.
                SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (requestedShape != null) {
                    shape = requestedShape;
                }

                minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
                if (minSize == null) {
                    minSize = null;
                }

                maxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
                if (maxSize == null) {
                    maxSize = null;
                }
            }
            //文本编码
            String code = TextEncoder.encode(contents, shape, minSize, maxSize);

            // The symbol is chosen from the length of the text-encoded string, within the shape
            // and size bounds.
            SymbolInfo symbolInfo = SymbolInfo.lookup(code.length(), shape, minSize, maxSize, true);
            //编码
            String codewords = HighLevelEncoder.encodeHighLevel(code, symbolInfo);

            // Placement gets the data area size without the fixed modules, and place must run
            // before buildMatrix reads its bits.
            Placement placement = new Placement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
            placement.place();

            return buildMatrix(placement, symbolInfo, width, height);
        } else {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + "x" + height);
        }
    }
}
