/*
 * Downloads an image in the background and shows it on a target view. The address comes from
 * TDSAsyncTaskLoader.serverUrl applied to the first argument, and the image is decoded at reduced
 * size. On the UI thread the bitmap goes onto the view only if that view is an ImageView; isSrc
 * picks image content or background. On any failure the error is reported with the url and the
 * result stays null, so the view is left unchanged.
 */
package com.tds.raneeperfumer.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.tds.raneeperfumer.datamanagement.DataPersistence;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
{
    private View  target;
    private boolean  isSrc;
    private String url = null;

    public DownloadImageTask(View target)
    {
        this.target = target;
        isSrc = false;
    }

    public DownloadImageTask(View target, boolean isSrc)
    {
        this.target = target;
        this.isSrc = isSrc;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected Bitmap doInBackground(String ... urls)
    {
        // Only the first argument is used; it is kept in a field so the failure report can include
        // it.
        url = urls[0];
        Bitmap bitmap = null;
        try
        {
            InputStream in = new URL(TDSAsyncTaskLoader.serverUrl(url)).openStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This asks the decoder to shrink each side about sixfold; the decoder may round it
            // down to a power of two, such as 4.
            options.inSampleSize = 6;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            TDSExceptionHandler.sendStackTrace(e, url);
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        if (result != null && target != null && target instanceof ImageView)
        {
            // The application context's resources set the drawable's density, since the target's
            // own context is never used.
            BitmapDrawable background = new BitmapDrawable(DataPersistence.getInstance().getApplicationContext().getResources(), result);
            if (isSrc)
            {
                ((ImageView) target).setImageDrawable(background);
            }
            else
            {
                ((ImageView) target).setBackground(background);
            }
        }
    }
}
