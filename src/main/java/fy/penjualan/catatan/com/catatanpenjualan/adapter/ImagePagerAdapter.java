/*
 * Supplies a ViewPager with one page per image URL, each page inflated from a slider layout with
 * its image loaded through AppUtils. A tap on any page passes the whole URL list to the
 * ImageClickListener, if one is set.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.balysv.materialripple.MaterialRippleLayout;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ImageClickListener imageClickListener;

    private List<String> images;


    public ImagePagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity against the view that instantiateItem returned as the page key; the
        // cast requires the slider layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String imgUrl = images.get(position);
        // Inflates with attachToRoot false and adds the view to the pager explicitly below, so the
        // pager holds it only once.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_slider_image, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        MaterialRippleLayout lytParent = (MaterialRippleLayout) view.findViewById(R.id.lyt_parent);

        AppUtils.loadImage(context, image, imgUrl);
        // The click reports the full image list, not the tapped position.
        lytParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(v, images);
                }
            }
        });

        ((ViewPager) container).addView(view);

        // The inflated view itself serves as the page key passed back to isViewFromObject and
        // destroyItem.
        return view;

    }

    /**
     * Removes the page view that instantiateItem added, again assuming a RelativeLayout root.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    public void setOnImageClickListener(ImageClickListener onImageClickListener){
        this.imageClickListener = onImageClickListener;
    }

    public interface ImageClickListener{
        void onImageClick(View view, List<String> images);
    }

    /**
     * Replaces the list reference and tells the pager its count may have changed.
     */
    public void setImages(List<String> images){
        this.images = images;
        notifyDataSetChanged();
    }
}
