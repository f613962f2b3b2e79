package com.tds.raneeperfumer.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

/**
 * The Class BlurBuilder.
 */
public class BlurBuilder {

    /**
     * The Constant BITMAP_SCALE.
     */
    private static final float BITMAP_SCALE = 0.7f;

    /**
     * The Constant BLUR_RADIUS.
     */
    private static final float BLUR_RADIUS = 8f;

    /**
     * Blur.
     *
     * @param view the view
     * @return the bitmap
     */
    public static Bitmap blur(View view) {
        return blur(view.getContext(), getScreenshot(view));
    }

    /**
     * This method is used to blur bitmap for the view.
     *
     * @param ctx   the ctx
     * @param image the image
     * @return the bitmap
     */
    public static Bitmap blur(Context ctx, Bitmap image) {
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height,
                false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    /**
     * Gets the screenshot.
     *
     * @param view the view
     * @return the screenshot
     */
    private static Bitmap getScreenshot(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }
}
