/*
 * Builds backgrounds in code: a rounded spinner box with an icon layered over it, a two-state
 * button background and a plain rounded box. Each call returns new drawables, so changing one
 * returned drawable does not touch another view's background.
 */
package com.tds.raneeperfumer.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.tds.raneeperfumer.R;

/**
 * Backgrounds built in code.
 */
public class TDSDrawable {

    /**
     * A rounded box of the colour with the icon at its right end, for spinners and buttons.
     */
    public static Drawable getSpinnerDrawable(Context context, int color, int cornerRadius, int iconRes) {
        Resources resources = context.getResources();
        GradientDrawable box = new GradientDrawable();
        box.setShape(GradientDrawable.RECTANGLE);
        box.setColor(color);
        box.setCornerRadius(cornerRadius);

        BitmapDrawable icon = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, iconRes));
        // The bitmap keeps its own size and sits at the right, centred vertically, instead of
        // being stretched across the box.
        icon.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        LayerDrawable spinner = new LayerDrawable(new Drawable[]{box, icon});
        // Insets only the icon layer (index 1) from the right by the corner radius, so with radius
        // 12 the icon stops 12 px inside the curved edge.
        spinner.setLayerInset(1, 0, 0, cornerRadius, 0);
        return spinner;
    }

    /**
     * Pressed and normal backgrounds of a button for the named theme ("TRANSPARENT": no colour
     * until pressed).
     */
    public static StateListDrawable getButtonDrawableTheme(Context context, String theme) {
        int normalColor = "TRANSPARENT".equals(theme) ? Color.TRANSPARENT : context.getResources().getColor(R.color.primary);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalColor);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(context.getResources().getColor(R.color.lightGray));

        StateListDrawable states = new StateListDrawable();
        // Order matters: the first matching state set wins, and the empty set matches every state,
        // so pressed must be added before normal.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    public static GradientDrawable getRoundedCornerDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
