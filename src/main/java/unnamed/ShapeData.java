package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.pdf417.encoder.PDF417;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * The cells of a 2D code (mode 0 DataMatrix, 1 Aztec, 2 PDF417, 3 QR Code), encoded by ZXing.
 */
public final class ShapeData implements Cloneable
{

    public static String getModeName(int mode) {
        switch (mode) {
            case 0: return "DataMatrix";
            case 1: return "Aztec";
            case 2: return "PDF417";
            case 3: return "QR-Code";
        }
        return "";
    }

    /**
     * Recommended smallest cell size for a dialog type: 0 DataMatrix, 1 QR-Code, 2 PDF417, 3 Aztec;
     * the GS1 types 4 and 5 share the values of 0 and 1.
     */
    public static String recommendedMinimum(int type) {
        return MINIMUMS[type % 4];
    }

    public void setData(String data) { this.data = data; changed = true; }
    public void setMode(int mode) { this.mode = mode; changed = true; }
    public void setFixedCellSize(boolean b) { fixedCellSize = b; changed = true; }
    public void setCellSize(double size) { cellSize = size; changed = true; }
    public void setSelectableCellSizes(boolean b) { selectableCellSizes = b; changed = true; }
    public void setMinLineWidth(int width) { minLineWidth = width; changed = true; }
    public void setCharset(String charset) { this.charset = charset; changed = true; }
    public void setDataMatrixShape(int shape) { dataMatrixShape = shape; changed = true; }
    public void setDataMatrixQuietZone(int quietZone) { dataMatrixQuietZone = quietZone; changed = true; }
    public void setAztecLayers(int layers) { aztecLayers = layers; changed = true; }
    public void setAztecCorrection(int percent) { aztecCorrection = percent; changed = true; }
    public void setPdf417Dimension(Dimension size) { pdf417Dimension = size; changed = true; }
    public void setPdf417Correction(int level) { pdf417Correction = level; changed = true; }
    public void setQrVersion(int version) { qrVersion = version; changed = true; }
    public void setQrCorrection(int level) { qrCorrection = level; changed = true; }

    /**
     * Encodes the data again when a setting changed; false when it cannot be encoded.
     */
    public boolean isValid() {
        if (changed) {
            changed = false;
            gridSize = new Dimension(0, 0);
            cells = new ArrayList<>();
            try {
                encode();
                valid = true;
            }
            catch (WriterException | RuntimeException e) {
                // too long for the chosen size, unknown charset, characters the mode cannot take
                valid = false;
            }
        }
        return valid;
    }

    private void encode() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        String text = data;
        if (text.startsWith(Constants.fncNames[0])) {
            // GS1 data: the writer puts the leading FNC1 itself; it is plain ASCII, so no charset
            // (ECI) goes with it
            hints.put(EncodeHintType.GS1_FORMAT, Boolean.TRUE);
            text = text.substring(Constants.fncNames[0].length());
        }
        else {
            hints.put(EncodeHintType.CHARACTER_SET, charset);
        }
        // further FNC1 tokens separate GS1 fields, written as GS
        text = text.replace(Constants.fncNames[0], "\u001d");
        for (int c = 0; c < Constants.controlCharNames.length; c++) {
            text = text.replace(Constants.controlCharNames[c], String.valueOf((char) c));
        }

        BitMatrix matrix;
        int quietZone;
        switch (mode) {
            case 0:
                hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.values()[dataMatrixShape]);
                // only the minimal encoder applies the charset and GS1
                hints.put(EncodeHintType.DATA_MATRIX_COMPACT, Boolean.TRUE);
                matrix = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0, hints);
                quietZone = dataMatrixQuietZone;
                break;
            case 1:
                hints.put(EncodeHintType.AZTEC_LAYERS, aztecLayers);
                hints.put(EncodeHintType.ERROR_CORRECTION, aztecCorrection);
                matrix = new AztecWriter().encode(text, BarcodeFormat.AZTEC, 0, 0, hints);
                // Aztec needs no quiet zone
                quietZone = 0;
                break;
            case 2:
                PDF417 pdf417 = new PDF417();
                pdf417.setEncoding(Charset.forName(charset));
                int columns = pdf417Dimension.width;
                int rows = pdf417Dimension.height;
                // 0 leaves the count free within the PDF417 limits (1-30 columns, 3-90 rows)
                pdf417.setDimensions(columns > 0 ? columns : 30, columns > 0 ? columns : 1,
                        rows > 0 ? rows : 90, rows > 0 ? rows : 3);
                pdf417.generateBarcodeLogic(text, pdf417Correction);
                // each row ROW_HEIGHT modules high; the matrix holds the bottom row first
                byte[][] bars = pdf417.getBarcodeMatrix().getScaledMatrix(1, ROW_HEIGHT);
                matrix = new BitMatrix(bars[0].length, bars.length);
                for (int y = 0; y < bars.length; y++) {
                    for (int x = 0; x < bars[0].length; x++) {
                        if (bars[bars.length - 1 - y][x] == 1) matrix.set(x, y);
                    }
                }
                quietZone = 2;
                break;
            case 3:
                if (qrVersion > 0) hints.put(EncodeHintType.QR_VERSION, qrVersion);
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[qrCorrection]);
                hints.put(EncodeHintType.MARGIN, 0);
                matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
                quietZone = 4;
                break;
            default:
                throw new IllegalArgumentException("mode " + mode);
        }

        // dark runs of each row become one cell
        ArrayList<Rectangle> runs = new ArrayList<>();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    int start = x;
                    while (x + 1 < matrix.getWidth() && matrix.get(x + 1, y)) x++;
                    runs.add(new Rectangle(quietZone + start, quietZone + y, x - start + 1, 1));
                }
            }
        }
        cells = runs;
        gridSize = new Dimension(matrix.getWidth() + 2 * quietZone, matrix.getHeight() + 2 * quietZone);
    }

    @Override public Object clone() {
        ShapeData copy = null;
        try {
            copy = (ShapeData) super.clone();
            copy.gridSize = new Dimension(gridSize);
            copy.pdf417Dimension = new Dimension(pdf417Dimension);
            copy.cells = new ArrayList<>(cells.size());
            for (Rectangle cell : cells) copy.cells.add(new Rectangle(cell));
        }
        catch (CloneNotSupportedException ignored) {}
        return copy;
    }

    private static final String[] MINIMUMS = {"0,25 mm", "0,33 mm", "0,19 mm", "0,25 mm"};
    /** PDF417 row height in modules */
    private static final int ROW_HEIGHT = 3;

    /** size in modules, quiet zone included */
    Dimension gridSize = new Dimension(0, 0);
    /** dark cells in modules */
    ArrayList<Rectangle> cells = new ArrayList<>();
    private boolean changed = true;
    private boolean valid;

    int mode = 0;
    String data = "1234567890";
    boolean fixedCellSize = false;
    /** cell size in mm when fixedCellSize */
    double cellSize = 0.5;
    boolean selectableCellSizes = false;
    int minLineWidth = 0;
    String charset = "ISO-8859-1";
    /** DataMatrix shape: 0 auto, 1 square, 2 rectangle */
    int dataMatrixShape = 0;
    /** DataMatrix quiet zone in modules */
    int dataMatrixQuietZone = 1;
    /** Aztec layers, 0 auto (negative: compact) */
    int aztecLayers = 0;
    /** Aztec error correction in percent */
    int aztecCorrection = 33;
    /** PDF417 columns (width) and rows (height), 0 auto */
    Dimension pdf417Dimension = new Dimension(0, 0);
    /** PDF417 error correction level 0-8 */
    int pdf417Correction = 2;
    /** QR Code version, 0 auto */
    int qrVersion = 0;
    /** QR Code error correction 0-3: L, M, Q, H */
    int qrCorrection = 1;
}
