/*
 * Feeds a ViewPager with one image slide per Header. instantiateItem inflates a slide, loads its
 * image from a URL made of a string resource plus the header's img field, adds the slide to the
 * pager and returns the view itself as the page key. isViewFromObject and destroyItem then compare
 * against and remove that same key. Taps on a slide's image go to the HeaderClickListener along
 * with that slide's Header.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.List;

public class HeaderSliderAdapter extends PagerAdapter {


    private Context context;
    private List<Header> headers;
    private HeaderClickListener listener;



    public HeaderSliderAdapter(Context context, List<Header> headers, HeaderClickListener listener)
    {
        this.context = context;
        this.headers = headers;
        this.listener = listener;
    }



    @Override
    public int getCount() {
        // The page count follows the list size directly, so the list passed to the constructor
        // must not be null.
        return headers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root view, so this cast requires the slide layout's root to
        // be a RelativeLayout.
        return view == ((RelativeLayout)object);
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Header header = headers.get(position);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_slider_image_fypulsa, container, false);

        ImageView imageView = (ImageView)view.findViewById(R.id.image);


        // The resource string is used as a plain prefix with no separator added, so it must end
        // exactly where the img value begins.
        String url = context.getResources().getString(R.string.url_img) + header.img;
        PreferenceUtils.loadImage(context , imageView,url);
        ((ViewPager)container).addView(view);


        // The final header captured at creation makes each slide report its own Header, whichever
        // page is showing when it is tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeaderClick(header);
            }
        });

        return view;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager)container).removeView((RelativeLayout)object);

    }




    public interface HeaderClickListener
    {
        void onHeaderClick(Header header);
    }

}
