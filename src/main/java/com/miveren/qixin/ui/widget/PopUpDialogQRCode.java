package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.miveren.cnpchr.R;
import com.miveren.qixin.ui.widget.popupdialog.RFBaseDialog;
import com.miveren.rfutils.utils.LogUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the QR code of a link with a logo in its middle; a tap closes it.
 */
public class PopUpDialogQRCode extends RFBaseDialog {
    private static final int SIZE = 480;

    public PopUpDialogQRCode(Context context, String link, Bitmap logo) {
        super(context);
        dialog.setCanceledOnTouchOutside(true);
        text(R.id.rf_dialog_content, link);
        ImageView image = dialog.findViewById(R.id.rf_dialog_image);
        image.setVisibility(View.VISIBLE);
        image.setOnClickListener(v -> close());
        try {
            image.setImageBitmap(qrCode(link, logo));
        } catch (WriterException e) {
            LogUtils.e(e);
        }
    }

    private static Bitmap qrCode(String link, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        if (logo != null) {
            int half = SIZE / 10;
            new Canvas(bitmap).drawBitmap(logo, null,
                    new Rect(SIZE / 2 - half, SIZE / 2 - half, SIZE / 2 + half, SIZE / 2 + half), null);
        }
        return bitmap;
    }
}
