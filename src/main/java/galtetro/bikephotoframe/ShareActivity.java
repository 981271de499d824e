/*
 * Shows the saved image whose path arrives as the finalImagePath extra and offers two buttons.
 * Share sends that same file as a JPEG stream through a chooser, and done finishes with RESULT_OK.
 * The path must be in the starting intent, because onCreate decodes it straight away for display
 * and share reuses it.
 */
package galtetro.bikephotoframe;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private String finalImagePath;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // A file uri of the same path that onCreate decoded, so the shared file is the one
                // on screen.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(finalImagePath)));
                startActivity(Intent.createChooser(share, "Share image"));
                break;
            case R.id.btn_done:
                // ImageEditingActivity closes too on RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // A missing extra leaves the path null, so both the decode and a later share depend on the
        // caller setting it.
        finalImagePath = getIntent().getStringExtra("finalImagePath");
        ImageView finalImage = (ImageView) findViewById(R.id.iv_final);
        finalImage.setImageBitmap(BitmapFactory.decodeFile(finalImagePath));
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }
}
