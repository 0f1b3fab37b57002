/*
 * Draws the back of a membership card, showing the paid-through date and the user ID as both a QR
 * code and a Code 39 barcode. onCreateView inflates the layout, reads the serialized user and the
 * header message, and keeps the three views in fields. populateLayout later fills those views, so
 * it needs onCreateView to have run and User to be non-null. Both encoders use ZXing's
 * MultiFormatWriter, which produces a BitMatrix that is copied pixel by pixel into an ARGB_8888
 * bitmap. A UTF-8 character-set hint is added only when guessAppropriateEncoding finds a character
 * above 0xFF.
 */
package com.ElneZa.MemberSuite.member;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.ShowCardBackFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class ShowCardBackFragmentProxy extends ShowCardBackFragment {

    ImageView imgQRCode, imgBarCode;
    TextView txtValidThru;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the returned root is not attached to the container here.
        final View root = inflater.inflate(R.layout.show_card_back_fragment, null);
        // User is replaced only when arguments exist; with no arguments, the value already held by
        // the base class stays.
        if (getArguments() != null)
            User = (UserInfo) getArguments().getSerializable("user_info");
        Header = getMessage(getContext(), "APP_Membership_Card");
        imgQRCode = root.findViewById(R.id.imgQRCode);
        txtValidThru = root.findViewById(R.id.txtValidThru);
        imgBarCode = root.findViewById(R.id.imgBarCode);
        return root;
    }

    @Override
    protected void populateLayout() {
        // A set date renders as full month name, two-digit day and four-digit year; with no date
        // the view is made INVISIBLE, which keeps its space in the layout.
        if (User.PAID_THRU != null) {
            txtValidThru.setText(CommonFunctions.convertDateToString("MMMM dd, yyyy", User.PAID_THRU));
            txtValidThru.setTextColor(Color.parseColor("#3B3B3B"));
            txtValidThru.setVisibility(View.VISIBLE);
        }else
            txtValidThru.setVisibility(View.INVISIBLE);
        // The QR code is square: 160 dp on tablets and 120 dp on phones, converted to pixels
        // before encoding.
        generateQRCode(GetUserID(), CommonFunctions.convertDpToPixel(CommonFunctions.isTablet(getContext()) ? 160 : 120, getContext()));
        // The barcode is 450 x 50 dp on tablets and 350 x 35 dp on phones.
        generateBarCode(GetUserID(), CommonFunctions.convertDpToPixel(CommonFunctions.isTablet(getContext()) ? 450 : 350, getContext()), CommonFunctions.convertDpToPixel(CommonFunctions.isTablet(getContext()) ? 50 : 35, getContext()));
    }

    /**
     * Empty text skips encoding entirely, so imgQRCode keeps whatever image it had.
     */
    private void generateQRCode(String text, int size) {
        if (!text.isEmpty()) {
            try {
                Map<EncodeHintType, Object> hints = null;
                String encoding = guessAppropriateEncoding(text);
                if (encoding != null) {
                    hints = new EnumMap<>(EncodeHintType.class);
                    hints.put(EncodeHintType.CHARACTER_SET, encoding);
                }
                MultiFormatWriter writer = new MultiFormatWriter();
                BitMatrix result = null;
                try {
                    // The text is passed through UTF-8 bytes and back before encoding; an
                    // IllegalArgumentException from the writer is swallowed and leaves result
                    // null.
                    result = writer.encode(new String(text.getBytes("UTF-8"), "UTF-8"), BarcodeFormat.QR_CODE, size, size, hints);
                } catch (IllegalArgumentException iae) {
                    // Unsupported format
                }
                int width = result.getWidth();
                int height = result.getHeight();
                // Pixels are stored row-major, so (x, y) maps to y * width + x; with width 240,
                // pixel (5, 2) is index 485.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        // QR code background stays transparent
                        pixels[offset + x] = result.get(x, y) ? BLACK : Color.TRANSPARENT;
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                imgQRCode.setImageBitmap(bitmap);
            } catch (IOException | WriterException e) {
            }
        }
    }

    private void generateBarCode(String text, int width, int height) {
        try {
            // encodeAsBitmap can return null, in which case setImageBitmap receives null and the
            // barcode image is cleared.
            Bitmap bitmap = encodeAsBitmap(text, BarcodeFormat.CODE_39, width, height);
            imgBarCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opaque ARGB colours: full alpha with all channels at zero for BLACK, and all at maximum for
     * WHITE.
     */
    static final int BLACK = 0xFF000000;
    static final int WHITE = 0xFFFFFFFF;

    /**
     * Returns null for null content, or when the writer rejects the content or format with
     * IllegalArgumentException; otherwise returns a bitmap with black bars on an opaque white
     * background.
     */
    Bitmap encodeAsBitmap(String contentsToEncode, BarcodeFormat format
            , int img_width, int img_height) throws WriterException {
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" at the first character outside the 0–0xFF range, otherwise null so no hint
     * is passed; "A123" gives null, while a string containing '€' (U+20AC) gives "UTF-8".
     */
    private String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

}
