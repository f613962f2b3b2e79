/*
 * Adapter for the home page banner strip: each row shows one category banner image and opens the
 * shop for that category when tapped. getView uses a bitmap already saved on the item when there
 * is one; otherwise it downloads the image and writes the result into the banner models held by
 * DataPersistence's home page content at the same position. The cached drawable is built with
 * DataPersistence's application context, so that context must be set first, as the splash screen
 * does.
 */
package com.tds.raneeperfumer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DownloadImageTask;
import com.tds.raneeperfumer.components.KEYIID;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.BaseFragment;
import com.tds.raneeperfumer.fragments.FragShop;
import com.tds.raneeperfumer.model.CategoryItemModel;

import java.util.List;

public class TDSBannerAdapter extends ArrayAdapter<CategoryItemModel> {

    private LayoutInflater mInflater;

    private List<CategoryItemModel> list;
    private int layout;
    private Context context;
    private BaseFragment baseFragment;

    public TDSBannerAdapter(Context context, int layout, List<CategoryItemModel> categoryItemModelList, BaseFragment baseFragment) {
        super(context, layout, 0, categoryItemModelList);
        this.mInflater = LayoutInflater.from(context);
        this.list = categoryItemModelList;
        this.layout = layout;
        this.context = context;
        this.baseFragment = baseFragment;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final CategoryItemModel item = getItem(pos);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.bannerImage = (ImageView) convertView.findViewById(R.id.bannerImg);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(item.getSavedImage() != null)
        {
            // The saved bitmap becomes the view background through a drawable built with the
            // application's resources.
            BitmapDrawable drawable = new BitmapDrawable(DataPersistence.getInstance().getApplicationContext().getResources(), item.getSavedImage());
            holder.bannerImage.setBackground(drawable);
        }
        else
        {
             // Cache the downloaded banner so it is not fetched again
             new DownloadImageTask(holder.bannerImage){
                 @Override
                 protected void onPostExecute(Bitmap result) {
                     super.onPostExecute(result);
                     // The bitmap is stored on the model at this index in DataPersistence's banner
                     // list; a later bind finds it through getSavedImage only when that list holds
                     // the same objects as this adapter.
                     DataPersistence.getInstance().getHomePageContent().getBannerModels().get(pos).setSavedImage(result);
                 }
             }.execute("https://www.shop.example/image/" + item.getImage());
        }


        // The whole row, not just the image, is the tap target.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FragShop under the SHOP key, passing the tapped category.
                baseFragment.openFragment(KEYIID.SHOP, item, new FragShop());
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView bannerImage;
        LinearLayout parentLayout;
    }
}
