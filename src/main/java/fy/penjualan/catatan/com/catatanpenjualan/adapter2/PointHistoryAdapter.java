/*
 * Shows point-history entries in a RecyclerView, binding each into the saldo history row layout
 * with its id, date and point amount while the status label stays hidden. When attached to a
 * RecyclerView that uses a StaggeredGridLayoutManager, it adds a scroll listener that watches for
 * the last item becoming visible. If a PointLoadMoreListener is present and no load is pending,
 * that listener is asked for more with a page number derived from the item count, and the loading
 * flag is set so the request fires once. getItemViewType returns typeItem for every position, so
 * only PointVh rows are created.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Point;

import java.util.ArrayList;
import java.util.List;

public class PointHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this default with the caller's list, so the adapter reads and
     * displays that list directly.
     */
    private List<Point.DataPoint> items = new ArrayList<>();

    /**
     * View-type codes compared in onCreateViewHolder: typeItem builds a PointVh and typeProgress
     * builds a ProgressVh.
     */
    private final int typeItem = 1, typeProgress = 0, typeUnused=2;
    private PointLoadMoreListener loadMoreListener = null;
    /**
     * Set right after a load-more request; while it is true, further scrolls to the end request
     * nothing.
     */
    private boolean loading;


    public PointHistoryAdapter(Context context, List<Point.DataPoint> items)
    {
        this.items = items;
        this.context = context;


    }



    // function to find max number
    private int maxOf(int[] numbers) {

        // Seeded from the first entry, so the array needs at least one element; with [2, 5, 4] the
        // loop ends holding 5.
        int maxValue = numbers[0];

        for (int number : numbers) {
            if (maxValue < number) {
                maxValue = number;
            }
        }
        return maxValue;
    }



    // listener
    private void attachLoadMoreListener(RecyclerView recyclerView) {

        // With any other layout manager no scroll listener is added, so reaching the end never
        // asks for more.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                    super.onScrolled(recyclerView, dx, dy);

                    // Uses the largest last-visible position across spans, so with spans at [3,
                    // 4] the value is 4.
                    int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);

                    int lastVisibleItemPosition = PointHistoryAdapter.this.maxOf(lastVisibleItemPositions);



                    if (!loading) {

                        // Matches only when the largest visible position is exactly the last
                        // index, for example 11 when there are 12 items.
                        if ((lastVisibleItemPosition == (PointHistoryAdapter.this.getItemCount()) - 1)) {


                            if (loadMoreListener != null) {
                                // Integer division by 6, so 12 items give page 2 and 13 items also
                                // give page 2.
                                int pages = getItemCount() / 6;


                                loadMoreListener.onLoadMore(pages);



                                loading = true;

                            }


                        }
                    }

                }
            });
        }
    }





    @Override
    public int getItemCount() {

        return items.size();
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Point.DataPoint simpleObject = (Point.DataPoint) items.get(position);


        if (holder instanceof PointVh) {


            final PointVh billingVh = (PointVh) holder;

            billingVh.tvId.setText("#" + simpleObject.id);
            billingVh.tvDate.setText(simpleObject.createdAt);
            // The amount gets a " Point" suffix, so a value of 50 displays as "50 Point".
            billingVh.tvPoint.setText(simpleObject.point + " Point");
            billingVh.tvStatus.setVisibility(View.GONE);


            // Only the final row shows the closing divider. Rows are recycled, so the else branch
            // has to hide the divider again.
            if (position == items.size() - 1) {
                billingVh.dividerLast.setVisibility(View.VISIBLE);
            } else {
                billingVh.dividerLast.setVisibility(View.GONE);
            }

        }

        if (holder instanceof ProgressVh) {
            final ProgressVh billingVh = (ProgressVh) holder;
            final ProgressVh progressVh = billingVh;
            progressVh.progressBar.setIndeterminate((boolean) true);
        }


        // orverlap items // full span
        final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        // Every row takes a single span. This cast only works when the RecyclerView uses a
        // StaggeredGridLayoutManager.
        layoutParams.setFullSpan(false);

    }




    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Adds the load-more scroll listener each time this adapter is attached to a RecyclerView.
        attachLoadMoreListener(recyclerView);

        super.onAttachedToRecyclerView(recyclerView);

    }



    @Override
    public int getItemViewType(final int position) {
        return this.typeItem;

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // Stays null for any viewType other than typeItem or typeProgress.
        RecyclerView.ViewHolder vh = null;
        View view;

        if (viewType == typeItem) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_history_saldo , parent, false);
            vh = new PointHistoryAdapter.PointVh(view);
        }


        if (viewType == typeProgress) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress , parent, false);
            vh= new PointHistoryAdapter.ProgressVh(view);
        }


        return vh;
    }


    // progress
    public static class ProgressVh extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressVh(View itemView) {


            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);


        }

    }


    // item
    public class PointVh extends RecyclerView.ViewHolder {

        public TextView  tvId, tvPoint, tvStatus,tvDate;
        public View dividerLast,divider;
        public LinearLayout layParent;


        public PointVh(View view) {
            super(view);

            tvId = (TextView) view.findViewById(R.id.id);
            // The point amount is written into the tHarga view of the shared item_rv_history_saldo
            // layout.
            tvPoint = (TextView) view.findViewById(R.id.tHarga);
            tvStatus = (TextView) view.findViewById(R.id.tStatus);
            tvDate = (TextView) view.findViewById(R.id.date);
            layParent = (LinearLayout) view.findViewById(R.id.layParent);
            dividerLast  = (View) view.findViewById(R.id.deviderLast);
            divider  = (View) view.findViewById(R.id.devider);


        }
    }


    public interface PointLoadMoreListener {

        void onLoadMore(int pages);

    }

}
