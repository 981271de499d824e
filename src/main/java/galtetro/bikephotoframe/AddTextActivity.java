/*
 * Collects a line of text and turns it into a bitmap for the editor. The Done button rejects input
 * that is blank after trimming with a toast. Otherwise it draws the text, stores it in the static
 * textBitmap and finishes with RESULT_OK, so the caller reads the picture from that field, not
 * from a result intent.
 */
package galtetro.bikephotoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The typed text drawn on a clear bitmap just large enough for it. ImageEditingActivity
     * reads it on RESULT_OK and adds it as a text sticker.
     */
    public static Bitmap textBitmap;
    private EditText textInput;

    private Bitmap createTextBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        // The size is 40 density-independent pixels, so at density 2 the paint uses 80 pixels.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Ascent is negative, so the height is the full line from ascent to descent. Drawing the
        // baseline at minus ascent puts the tallest glyphs at the top edge and the descenders at
        // the bottom.
        new Canvas(bitmap).drawText(text, 0, -fontMetrics.ascent, paint);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        String text = textInput.getText().toString();
        // Only the trimmed copy is tested. The drawn text keeps its leading and trailing spaces,
        // and they widen the bitmap.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Type some text first", Toast.LENGTH_SHORT).show();
            return;
        }
        textBitmap = createTextBitmap(text);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }
}
