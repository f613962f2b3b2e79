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
    private View  bmImage;
    private boolean  isSrc;
    private String urldisplay = null;

    public DownloadImageTask(View bmImage)
    {
        this.bmImage = bmImage;
        isSrc = false;
    }

    public DownloadImageTask(View bmImage, boolean isSrc)
    {
        this.bmImage = bmImage;
        this.isSrc = isSrc;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected Bitmap doInBackground(String ... urls)
    {
        urldisplay = urls[0];
        Bitmap mIcon11 = null;
        try
        {
            InputStream in = new URL(TDSAsyncTaskLoader.serverUrl(urldisplay)).openStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 6;
            mIcon11 = BitmapFactory.decodeStream(in, null, options);
            in.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            TDSExceptionHandler.sendStackTrace(e, urldisplay);
        }
        return mIcon11;
    }

    protected void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        if (result != null && bmImage != null && bmImage instanceof ImageView)
        {
            BitmapDrawable background = new BitmapDrawable(DataPersistence.getInstance().getApplicationContext().getResources(), result);
            if (isSrc)
            {
                ((ImageView) bmImage).setImageDrawable(background);
            }
            else
            {
                ((ImageView) bmImage).setBackground(background);
            }
        }
    }
}
