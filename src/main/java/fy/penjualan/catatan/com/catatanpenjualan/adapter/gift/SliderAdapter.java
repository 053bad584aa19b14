/*
 * Supplies a ViewPager with one page per image URL from a list of strings. Each page inflates the
 * slider layout, loads its URL through AppUtils and forwards clicks to an optional listener. The
 * inflated root is returned as the page key, and isViewFromObject and destroyItem cast that key
 * back to RelativeLayout. Because of this, the layout's root must be a RelativeLayout.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.gift;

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

public class SliderAdapter extends PagerAdapter {
    private List<String> images;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, List<String> item);
    }

    public SliderAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match their keys by identity, since instantiateItem returns the view itself as the
        // key.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The string at this position is passed straight to loadImage as the image source.
        final String p = images.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_slider_image, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        MaterialRippleLayout lyt_parent = (MaterialRippleLayout) view.findViewById(R.id.lyt_parent);

        AppUtils.loadImage(context, image, p);
        
        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reports the whole image list, not the clicked position.
                if (listener != null) listener.onItemClick(v, images);
            }
        });

        ((ViewPager) container).addView(view);
        // This view is the key object that destroyItem later removes.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<String> images) {
        this.images = images;
        // The new list is used for getCount and for any pages instantiated after this call.
        notifyDataSetChanged();
    }
}
