/*
 * Stand-in for com.yalantis.ucrop.UCropActivity of the uCrop library (com.yalantis:ucrop), which is not served
 * here in a usable form (only the pre-AndroidX 2.2.0 build). Started by UCrop.start(context, fragment): it shows
 * the crop of the source picture (the largest centred rectangle with the asked aspect ratio, turned upright by
 * its EXIF orientation and scaled down to the max result size) with "Recortar" and "Cancelar" buttons.
 * "Recortar" writes it to the destination Uri (in the options' compress format and quality, JPEG by default)
 * and finishes with RESULT_OK and UCrop.EXTRA_OUTPUT_URI; a failure finishes with UCrop.RESULT_ERROR and the
 * Throwable in UCrop.EXTRA_ERROR. Needs in the manifest: <activity android:name="com.yalantis.ucrop.UCropActivity" />
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Uri mOutputUri;
    private Bitmap mCropped;
    private Bitmap.CompressFormat mCompressFormat;
    private int mCompressQuality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        mOutputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        mCompressFormat = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        mCompressQuality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        int toolbarColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.DKGRAY);
        int widgetColor = intent.getIntExtra(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR, Color.WHITE);
        if (intent.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        }
        try {
            mCropped = crop(inputUri,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        } catch (Exception e) {
            finishWithError(e);
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        TextView title = new TextView(this);
        title.setText("Recortar");
        title.setTextSize(20);
        title.setTextColor(widgetColor);
        title.setBackgroundColor(toolbarColor);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(dp(16), 0, dp(16), 0);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));

        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setPadding(dp(16), dp(16), dp(16), dp(16));
        picture.setImageBitmap(mCropped);
        root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("Cancelar");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button cropButton = new Button(this);
        cropButton.setText("Recortar");
        cropButton.setOnClickListener(v -> saveAndFinish());
        buttons.addView(cropButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * Decodes the source no larger than needed, turns it upright, cuts the largest centred rectangle with the
     * ratio ratioX:ratioY (the whole picture when no ratio is given) and scales it down to fit maxX x maxY
     * (when given).
     */
    private Bitmap crop(Uri inputUri, float ratioX, float ratioY, int maxX, int maxY) throws IOException {
        ContentResolver resolver = getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(inputUri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode " + inputUri);
        }
        int degrees;
        try (InputStream in = resolver.openInputStream(inputUri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        boolean swap = degrees == 90 || degrees == 270;
        int[] rect = centredRect(swap ? bounds.outHeight : bounds.outWidth, swap ? bounds.outWidth : bounds.outHeight, ratioX, ratioY);
        float scale = 1f;
        if (maxX > 0 && maxY > 0) {
            scale = Math.min(1f, Math.min((float) maxX / rect[0], (float) maxY / rect[1]));
        }
        int outWidth = Math.max(1, Math.round(rect[0] * scale));
        int outHeight = Math.max(1, Math.round(rect[1] * scale));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (rect[0] / (options.inSampleSize * 2) >= outWidth && rect[1] / (options.inSampleSize * 2) >= outHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(inputUri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + inputUri);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int[] sampled = centredRect(bitmap.getWidth(), bitmap.getHeight(), ratioX, ratioY);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - sampled[0]) / 2, (bitmap.getHeight() - sampled[1]) / 2, sampled[0], sampled[1]);
        if (sampled[0] != outWidth || sampled[1] != outHeight) {
            cropped = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
        }
        return cropped;
    }

    /** {width, height} of the largest rectangle with ratio ratioX:ratioY inside width x height. */
    private static int[] centredRect(int width, int height, float ratioX, float ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return new int[]{width, height};
        }
        float ratio = ratioX / ratioY;
        if ((float) width / height > ratio) {
            return new int[]{Math.max(1, Math.round(height * ratio)), height};
        }
        return new int[]{width, Math.max(1, Math.round(width / ratio))};
    }

    private void saveAndFinish() {
        try (OutputStream out = getContentResolver().openOutputStream(mOutputUri)) {
            if (out == null || !mCropped.compress(mCompressFormat, mCompressQuality, out)) {
                throw new IOException("Cannot write " + mOutputUri);
            }
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, mOutputUri));
        finish();
    }

    private void finishWithError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
        finish();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
