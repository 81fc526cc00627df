/*
 * Draws a PresentationView into a bitmap no larger than 2000 by 2000 pixels, writes it as a PNG in
 * the cache directory and offers it through a share chooser. The view's scale is set to the shrink
 * factor for drawing and put back after the share starts. A null view counts as success with
 * nothing sent. An error in the file and share steps returns false, and onPostExecute then shows
 * an error toast.
 */
package de.selvira.cubetto.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.editor.PresentationAsyncTask;
import de.selvira.cubetto.editor.PresentationView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SendPngTask extends PresentationAsyncTask<PresentationView, Void, Boolean>
{

    public SendPngTask(Context context)
    {
        super(context);
    }

    @Override
    protected Boolean doInBackground(PresentationView... params)
    {
        final float MAX_WIDTH = 2000;
        final float MAX_HEIGHT = 2000;

        // Overall shrink factor, 1 when the bounds already fit; each limit that is exceeded
        // multiplies it down.
        float divisor = 1;

        // Returning true means no error toast appears.
        if(params[0] == null)
            return true;

        PresentationView presentationView = params[0];

        float originalScale = presentationView.getScale();

        RectF presentationBounds = presentationView.getPresentationBounds();

        float width = presentationBounds.width();
        float height = presentationBounds.height();

        // Example: 4000 by 1000 bounds give divisor 0.5, width 2000 and height 500, and the height
        // check below is then skipped.
        if (width > MAX_WIDTH)
        {
            divisor = MAX_WIDTH / width;
            presentationBounds.right = presentationBounds.left + MAX_WIDTH;
            width = MAX_WIDTH;

            // Uses the untrimmed bounds height, since bottom is only moved on the next line.
            height = presentationBounds.height() * divisor;
            presentationBounds.bottom = presentationBounds.top + height;
        }


        // Also applies after the width step: 6000 by 8000 becomes 2000 by about 2667 with divisor
        // 1/3, then divisor 0.25 and a 1500 by 2000 bitmap.
        if (height > MAX_HEIGHT)
        {
            divisor = divisor * MAX_HEIGHT / height;
            presentationBounds.bottom = presentationBounds.top + MAX_HEIGHT;
            width = width * MAX_HEIGHT / height;
            height = MAX_HEIGHT;

            presentationBounds.right = presentationBounds.left + width;
        }


        // Adding 0.5 before truncating rounds to the nearest pixel, so 1499.6 becomes 1500;
        // createBitmap rejects a size that rounds to zero.
        Bitmap bitmap = Bitmap.createBitmap((int) (width + 0.5f), (int) (height + 0.5f), Bitmap.Config.ARGB_8888);
        // The view draws at this scale so its content fits the bitmap.
        presentationView.setScale(divisor);


        Canvas canvas = new Canvas(bitmap);

        presentationView.draw(canvas, false);

        try
        {
            String nameOfProject = presentationView.getPresentation().getName();

            if (nameOfProject == null || nameOfProject.length() == 0)
                nameOfProject = getContext().getResources().getString(StringResources.app_name);

            File cacheDir = getContext().getExternalCacheDir();

            if (cacheDir == null || cacheDir.length() == 0 || cacheDir.getAbsolutePath().equals("/"))
                cacheDir = getContext().getCacheDir();

            // Characters outside the allowed set become underscores, so "Q3 plan" gives
            // "Q3_plan.png".
            String filenamePng = nameOfProject.replaceAll("[^A-\u042f\u0430-\u044f0-9.-]", "_") + ".png";
            File cacheFile = new File(cacheDir, filenamePng);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));

            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            // Flushed and closed before the URI is shared so the receiving app sees the complete
            // file.
            bos.flush();
            bos.close();


            Uri fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", cacheFile);

            Logger.logAndTrack("written to " + cacheFile.getAbsolutePath());

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // Add attachment
            emailIntent.setType("image/png");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chIntent = Intent.createChooser(emailIntent, null);

            getContext().startActivity(chIntent);
        }
        catch (Throwable ex)
        {
            Logger.logDetailedError("Error creating png", ex);

            return false;
        }
        // Restores the scale read before drawing.
        presentationView.setScale(originalScale);

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);

        if(success != null && !success)
        {
            Toast.makeText(getContext(), "Error sending PNG!", Toast.LENGTH_LONG).show();
        }
    }
}
