/*
 * Stand-in for the QRGenerator library (androidmads.library.qrgenearator), which no registry here
 * serves, with only the members the app calls. The code is drawn with zxing.
 */
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a text as a square QR code bitmap of the given size, modules in the "black" colour on the
 * "white" one. The app only encodes plain text ("TEXT_TYPE" with no bundle), so the text is
 * encoded as it stands; type and bundle are kept for the callers' constructor only.
 */
public class QRGEncoder {

    private final String mData;
    private final int mDimension;
    private int mColorBlack = Color.BLACK;
    private int mColorWhite = Color.WHITE;

    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        mData = data;
        mDimension = dimension;
    }

    public void setColorBlack(int color) {
        mColorBlack = color;
    }

    public void setColorWhite(int color) {
        mColorWhite = color;
    }

    /**
     * Encodes the text at the time of the call, so colours set before it are used. Returns null
     * when zxing can't encode the text (too long for a QR code), which leaves an ImageView empty.
     */
    public Bitmap getBitmap() {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(mData, BarcodeFormat.QR_CODE, mDimension, mDimension);
        } catch (WriterException e) {
            return null;
        }

        // The matrix can be larger than asked when the code needs more modules than pixels.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? mColorBlack : mColorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
