/*
 * Shows the signed-in Parse user's card number as an EAN-13 barcode with the number printed under
 * it. onCreate first shows only the front image, warns when there is no network, and swaps to the
 * barcode, text and back image after two seconds. The card number comes from the user's "nCard"
 * field and goes through encodeAsBitmap. encodeAsBitmap asks guessAppropriateEncoding whether a
 * character-set hint is needed, has ZXing build a module matrix, and paints that matrix into a
 * bitmap.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.parse.ParseUser;

import java.util.EnumMap;
import java.util.Map;

public class IoCard extends AppCompatActivity {

    /**
     * Fully opaque ARGB colours: set modules of the matrix are painted BLACK and unset ones WHITE.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_io_card);

        final ImageView imgCard = (ImageView) findViewById(R.id.imgcard);
        final TextView txCard = (TextView) findViewById(R.id.txcard);
        final ImageView backCard = (ImageView) findViewById(R.id.backcard);
        final ImageView frontCard = (ImageView) findViewById(R.id.frontcard);

        // Start state: only the front image shows until the delayed runnable below swaps the
        // views.
        imgCard.setVisibility(View.GONE);
        txCard.setVisibility(View.GONE);
        backCard.setVisibility(View.GONE);
        frontCard.setVisibility(View.VISIBLE);

        // show() does not block, so onCreate goes on to build the barcode while the alert is open.
        if (!isInternetAvailable()) {
            noConnection("Attenzione!", "Verifica la tua connessione internet e riprova", true);
        }

        // The Handler binds to the looper of the thread running onCreate, which is the main
        // thread, so the runnable may touch the views when it runs 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imgCard.setVisibility(View.VISIBLE);
                txCard.setVisibility(View.VISIBLE);
                backCard.setVisibility(View.VISIBLE);
                frontCard.setVisibility(View.GONE);
            }
        }, 2000);

        ParseUser currentUser = ParseUser.getCurrentUser();
        String card = (String) currentUser.get("nCard");
        String nome = (String) currentUser.get("nome");
        String cognome = (String) currentUser.get("cognome");
        try {
            // 450x200 is only a requested size, and ZXing can return a larger matrix. A null card,
            // or content EAN-13 rejects, makes encodeAsBitmap return null, which leaves the
            // ImageView without an image.
            imgCard.setImageBitmap(encodeAsBitmap(card, BarcodeFormat.EAN_13, 450, 200));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        txCard.setText(card);
    }

    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected; with no active
        // network the && stops before the second call.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * When start is true, OK clears the task and opens HomeActivity in a fresh one, so back cannot
     * return here.
     */
    private void noConnection(String title,String messaggio, final boolean start){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(messaggio);
        adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(start) {
                    Intent intent = new Intent(IoCard.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Returns null for null contents or for contents the writer rejects with
     * IllegalArgumentException; a WriterException from encoding goes to the caller.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // hints stays null unless some character needs UTF-8, so plain digit strings are encoded
        // with the writer's defaults.
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);

        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, format, desiredWidth,
                    desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Contents or format not encodable
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major buffer with index y*width + x. For a 450-wide matrix, module (3, 2) lands at
        // 2*450+3 = 903.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // Stride equals width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as a char is above 0xFF, that is, outside the single-byte Latin-1
     * range. For "8001234567890" or an empty string it returns null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }


}
