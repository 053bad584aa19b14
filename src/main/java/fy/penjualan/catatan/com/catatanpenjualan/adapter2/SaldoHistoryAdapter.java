/*
 * Shows balance-history entries with id, date, formatted nominal and a coloured status, plus a
 * full-width progress row while another page loads. A progress row is a HistorySaldo.Data whose
 * progress flag is true: getItemViewType maps it to the progress layout, and onBindViewHolder
 * gives it the full span. When attached to a RecyclerView with a StaggeredGridLayoutManager, a
 * scroll listener calls the SaldoLoadMoreListener once the last item is visible and no load is
 * pending, then sets the loading flag. appendItems first calls removeProgress, which clears that
 * flag and any placeholder, then inserts the new page after the remaining items. Click and
 * long-click listeners receive the bound item and its position.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.HistorySaldo;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SaldoHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced by the caller's list in the constructor, so appendItems, addProgress and
     * removeProgress all change that same list.
     */
    private List<HistorySaldo.Data> items = new ArrayList<>();

    private final int typeItem = 1, typeProgress = 0, typeUnused=2;
    private SaldoLoadMoreListener loadMoreListener = null;
    /**
     * Set after a load-more request or by addProgress, and cleared only by removeProgress; while
     * it is true, scrolling to the end requests nothing.
     */
    private boolean loading;
    private SaldoClickListener clickListener;
    private SaldoLongClickListener longClickListener;


    public SaldoHistoryAdapter(Context context, List<HistorySaldo.Data> items)
    {
        this.items = items;
        this.context = context;
    }



    // function to find max number
    private int maxOf(int[] numbers) {

        // Seeded from the first entry, so the span array must not be empty; with [6, 9] the result
        // is 9.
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
        // requests a page.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                    super.onScrolled(recyclerView, dx, dy);

                    // Largest of the last-visible positions per span; with 10 items, a page is
                    // requested when that reaches 9.
                    int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);

                    int lastVisibleItemPosition = SaldoHistoryAdapter.this.maxOf(lastVisibleItemPositions);



                    if (!loading) {

                        if ((lastVisibleItemPosition == (SaldoHistoryAdapter.this.getItemCount()) - 1)) {


                            if (loadMoreListener != null) {
                                // Integer division by 6, so 18 items request page 3 and 20 items
                                // also request page 3.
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

        // Progress rows are bound through here too. Apart from the progress flag, this object's
        // fields are read only in the item branch.
        final HistorySaldo.Data simpleObject = (HistorySaldo.Data) items.get(position);


        if (holder instanceof SaldoViewHolder) {


            final SaldoViewHolder billingVh = (SaldoViewHolder) holder;

            billingVh.tvId.setText("#" + simpleObject.getId().toString());
            billingVh.tvDate.setText(simpleObject.getDate());
            new AppUtils(context);
            // AppUtils is constructed with the context before the static formatNumber call that
            // formats the nominal.
            billingVh.tvPrice.setText("Rp " + AppUtils.formatNumber(simpleObject.getNominal()));
            billingVh.tvStatus.setText(simpleObject.getStatus());

            // Each status is matched as a whole-string regex; a status matching none keeps the
            // layout's default colour.
            billingVh.tvStatus.setTextColor(billingVh.statusDefaultColor);
            if(simpleObject.getStatus().matches("Cancel")){
                billingVh.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            }

            if(simpleObject.getStatus().matches("Open")){
                billingVh.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            if(simpleObject.getStatus().matches("Menunggu Verifikasi")){
                billingVh.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            if(simpleObject.getStatus().matches("Berhasil")){
                billingVh.tvStatus.setTextColor(context.getResources().getColor(R.color.green_500));
            }

            // clickListener is read at click time, so setClickListener takes effect on rows that
            // are already bound. The position is the one captured at bind time.
            billingVh.layParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener == null) return;
                    clickListener.onItemClick(v, simpleObject, position);


                }
            });


            billingVh.layParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener the long click is consumed by returning true. After
                    // notifying a listener it returns false, leaving the event unconsumed.
                    if (longClickListener == null) return true;
                    longClickListener.onLongItemClick(v, simpleObject, position);
                    return false;
                }
            });


            // Only the final row shows the closing divider; recycled rows have it hidden again by
            // the else branch.
            if (position == items.size() - 1) {
                billingVh.dividerLast.setVisibility(View.VISIBLE);
            } else {
                billingVh.dividerLast.setVisibility(View.GONE);
            }

        }

        if (holder instanceof SaldoProgressViewHolder) {
            final SaldoProgressViewHolder billingVh = (SaldoProgressViewHolder) holder;
            final SaldoProgressViewHolder progressVh = billingVh;
            progressVh.progressBar.setIndeterminate((boolean) true);
        }


        // orverlap items // full span
        final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        // Progress rows stretch across every span and item rows take one. The cast requires a
        // StaggeredGridLayoutManager.
        if (simpleObject.progress) {

            layoutParams.setFullSpan(true);
        } else {

            layoutParams.setFullSpan(false);

        }

    }




    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Adds the load-more scroll listener each time this adapter is attached to a RecyclerView.
        attachLoadMoreListener(recyclerView);

        super.onAttachedToRecyclerView(recyclerView);

    }



    @Override
    public int getItemViewType(final int position) {
        // The progress flag decides the type: true gives typeProgress (0) and false gives typeItem
        // (1).
        return ((HistorySaldo.Data) items.get(position)).progress ? this.typeProgress : this.typeItem;

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        RecyclerView.ViewHolder vh = null;
        View view;

        // The literals 1 and 0 match typeItem and typeProgress; any other viewType leaves vh null.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_history_saldo , parent, false);
            vh = new SaldoHistoryAdapter.SaldoViewHolder(view);
        }


        if (viewType == 0) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress , parent, false);
            vh= new SaldoHistoryAdapter.SaldoProgressViewHolder(view);
        }


        return vh;
    }



    // click listener

    public interface SaldoLongClickListener {
        void onLongItemClick(View view, HistorySaldo.Data simpleObject, int pos);
    }

    public interface SaldoClickListener {
        void onItemClick(View view, HistorySaldo.Data simpleObject, int pos);
    }

    public void setClickListener(final SaldoClickListener clickListener) {

        this.clickListener = clickListener;

    }


    // set loadmore listener

    public interface SaldoLoadMoreListener {
        void onLoadMore(int pages);
    }


    public void setLoadMoreListener(SaldoLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
    }


    public void appendItems(final List<HistorySaldo.Data> newItems) {

        // Removing the placeholder first makes displayPosition the index just past the real items.
        // For example, 10 items plus a progress row drop to 10, and 6 new items are inserted at
        // positions 10 to 15.
        this.removeProgress();

        int displayPosition = this.getItemCount();
        int new_load_count = newItems.size();

        items.addAll(newItems);

        notifyItemRangeInserted(displayPosition, new_load_count);
    }



    // progress
    public static class SaldoProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public SaldoProgressViewHolder(View itemView) {


            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);


        }

    }


    public void removeProgress() {

        this.loading = false;

        // Each removal shifts later items down one index, and the bound is re-read from
        // getItemCount on every pass.
        for (int i = 0; i < this.getItemCount(); ++i) {
            if (((HistorySaldo.Data) items.get(i)).progress) {

                this.items.remove(i);
                this.notifyItemRemoved(i);
            }
        }

    }



    public void addProgress() {

        // An empty list gets no placeholder, and in that case the loading flag is left as it was.
        if (this.getItemCount() != 0) {

            // Data(true) builds an entry flagged as progress, which getItemViewType turns into the
            // spinner row.
            items.add(new HistorySaldo.Data((true)));
            this.notifyItemInserted(this.getItemCount() - 1);

            this.loading = true;

        }

    }


    // item
    public class SaldoViewHolder extends RecyclerView.ViewHolder {

        public TextView  tvId, tvPrice, tvStatus,tvDate;
        public View dividerLast,divider;
        public ColorStateList statusDefaultColor;
        public LinearLayout layParent;


        public SaldoViewHolder(View view) {
            super(view);

            tvId = (TextView) view.findViewById(R.id.id);
            tvPrice = (TextView) view.findViewById(R.id.tHarga);
            tvStatus = (TextView) view.findViewById(R.id.tStatus);
            // Captured once from the inflated layout so that recycled rows can restore the default
            // colour after showing a coloured status.
            statusDefaultColor = tvStatus.getTextColors();
            tvDate = (TextView) view.findViewById(R.id.date);
            layParent = (LinearLayout) view.findViewById(R.id.layParent);
            dividerLast  = (View) view.findViewById(R.id.deviderLast);
            divider  = (View) view.findViewById(R.id.devider);


        }
    }

}
