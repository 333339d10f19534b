/*
 * Encodes text into a QR Bitmap and can paint another bitmap centred over a copy of one. Both
 * methods return new ARGB_8888 bitmaps and only read their inputs.
 */
package com.taltafen.qredpacket.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class ZXingUtil {

    /**
     * A black-on-white QR code of content, width x height pixels; null if it cannot be encoded.
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        // Empty content or a non-positive size returns null before any encoding, which is the same
        // result the caller gets from a WriterException.
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets Chinese text be encoded; without this hint the writer falls back to its
            // own default character set.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // high correction so a logo in the middle still reads
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of 1 keeps a one-module quiet zone around the code, inside the requested
            // size.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row, so point (x, y) lands at y * width + x. A 400 x 400
            // code fills 160,000 ints, each black where the matrix bit is set and white elsewhere.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * logo drawn in the centre of a copy of qr.
     */
    public static Bitmap combineBitmap(Bitmap qr, Bitmap logo) {
        Bitmap result = Bitmap.createBitmap(qr.getWidth(), qr.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qr, 0, 0, null);
        if (logo != null) {
            // The offsets centre the logo: a 400 px code with an 80 px logo gives (400 - 80) / 2 =
            // 160 on each axis. A logo larger than the code gets a negative offset and is clipped.
            canvas.drawBitmap(logo, (qr.getWidth() - logo.getWidth()) / 2f, (qr.getHeight() - logo.getHeight()) / 2f, null);
        }
        return result;
    }
}
