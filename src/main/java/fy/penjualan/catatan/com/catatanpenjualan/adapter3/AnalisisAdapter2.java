/*
 * Shows Analisis entries in a RecyclerView laid out by a StaggeredGridLayoutManager, either as
 * name and amount rows or as an indeterminate progress row, and asks the caller for more data when
 * the user scrolls to the last row. An entry is a progress row when its progress flag is set.
 * getItemViewType maps that flag to a view type, and onBindViewHolder makes such rows span every
 * column. The loading flag is shared state: the scroll listener and showProgress set it, and
 * removeProgress clears it. appendItems calls removeProgress, so a new page must arrive through
 * appendItems or removeProgress before another load can be requested. In a mode containing "init",
 * at most three rows are reported.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter3;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.Analisis;

import java.util.List;

public class AnalisisAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type constants: getItemViewType returns TYPE_ITEM or TYPE_PROGRESS, and
     * onCreateViewHolder inflates a layout only for those two values.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 0;
    private final int TYPE_HEADER = 2;

    private List<Analisis> analisisList;
    private OnItemClickListener clickListener;
    private OnLoadMoreListener loadMoreListener = null;
    private RecyclerView.OnScrollListener scrollListener;
    private Context context;

    /**
     * True while a page load is pending. It stops the scroll listener from calling onLoadMore
     * again until removeProgress sets it back to false.
     */
    private boolean loading;
    /**
     * A mode containing "init" caps the row count at three. A mode that equals "detail" exactly
     * hides the top divider of the first row.
     */
    private String mode, title;
    /**
     * Holds the count from the latest getItemCount call, which onBindViewHolder reads to find the
     * last row.
     */
    private Integer itemCount;

    public AnalisisAdapter2(Context context, List<Analisis> analisisList, String mode, String title)
    {
        this.analisisList = analisisList;
        this.context = context;
        this.mode = mode;
        this.title = title;
    }

    @Override
    public int getItemCount()
    {
        // The count is recomputed from the list on every call and cached in the field, so the
        // block below runs each time.
        itemCount = 0;
        if (itemCount != null)
        {
            itemCount = analisisList.size();
            // Example: with 5 entries, mode "init" reports 3 rows and any other mode reports 5.
            if (mode.contains("init")){
                itemCount = analisisList.size();
                if (itemCount>3){
                    itemCount = 3;
                }
            }
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof AnalisisViewHolder)
        {
            AnalisisViewHolder h = (AnalisisViewHolder) holder;

            h.nameText.setText(analisisList.get(position).getNama());
            h.amountText.setText(analisisList.get(position).getJumlah());

            // Only the last reported row shows the closing divider. With 5 entries in "init" mode,
            // that is position 2, not 4.
            if (position == itemCount-1){
                h.lastDivider.setVisibility(View.VISIBLE);
            }else{
                h.lastDivider.setVisibility(View.GONE);
            }

            h.divider.setVisibility(View.VISIBLE);
            // matches needs the whole string to equal "detail", whereas "init" is found with
            // contains. The divider is set visible first because holders are recycled.
            if (mode.matches("detail") && position==0){
                h.divider.setVisibility(View.GONE);
            }


            // The whole row and its detail area report the same click, with the position captured
            // when the row was bound.
            h.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) return;
                    clickListener.onItemClick(view, analisisList.get(position), position);
                }
            });

            h.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) return;
                    clickListener.onItemClick(view, analisisList.get(position), position);
                }
            });

        } else if (holder instanceof ProgressViewHolder)
        {
            ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

        // Progress rows span the full width of the grid
        if (analisisList.get(position).progress)
        {
            // The cast assumes a StaggeredGridLayoutManager. The full-span flag is set on both
            // branches because a recycled holder may come from a row of the other kind.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
        else
        {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }

    }

    /**
     * Each grid column reports its own last visible position, so the largest value is the lowest
     * row on screen. Example: {7, 9} gives 9. The array must not be empty.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * A listener is installed only for a StaggeredGridLayoutManager. With any other layout
     * manager, or none set yet, no load-more requests are made.
     */
    private void setupLoadMore(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    int lastPos = findMax(lastPositions);

                    // Fires when the last row becomes visible and no load is pending. Setting
                    // loading afterwards prevents repeat calls while the user keeps scrolling.
                    if (!loading && lastPos == getItemCount() - 1 && loadMoreListener != null)
                    {
                        // Pages are counted as six rows each, with integer division: 12 rows gives
                        // page 2, and 13 rows also gives 2.
                        int current_page = getItemCount() / 6;
                        loadMoreListener.onLoadMore(current_page);
                        loading = true;
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        // The layout manager is read at attach time, so it must be set on the RecyclerView before
        // this adapter is attached.
        setupLoadMore(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removing the listener on detach means that attaching again does not leave two listeners
        // both calling onLoadMore.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }



    /**
     * Removes any progress rows first, then adds the new entries after the current rows and
     * notifies only that range. Example: 6 rows plus 6 new ones gives an insert at index 6 of 6
     * rows. curSize comes from getItemCount, so in an "init" mode it is the capped count.
     */
    public void appendItems(List<Analisis> newItems)
    {
        removeProgress();
        int curSize = getItemCount();
        int newItemLast = newItems.size();
        analisisList.addAll(newItems);
        notifyItemRangeInserted(curSize, newItemLast);
    }



    @Override
    public int getItemViewType(int position) {
        // The entry's progress flag alone decides the view type.
        return analisisList.get(position).progress ? TYPE_PROGRESS : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // vh stays null for any view type other than the two handled below.
        RecyclerView.ViewHolder vh = null;

        if (viewType == TYPE_ITEM)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_group_by_name, parent, false);
            vh = new AnalisisViewHolder(itemView);

        }

        if (viewType == TYPE_PROGRESS)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new ProgressViewHolder(itemView);
        }

        return vh;

    }


    public void removeProgress()
    {
        // Clearing loading here lets the scroll listener request the next page again.
        loading = false;
        // The bound is read again on each pass, so it follows the list as it shrinks.
        for (int i=0; i<getItemCount(); i++){
            if (analisisList.get(i).progress){
                analisisList.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * A progress entry is appended only when rows already exist, so an empty list never shows only
     * a spinner.
     */
    public void showProgress(){
        if (getItemCount() != 0){
            analisisList.add(new Analisis(true));
            // getItemCount now includes the new entry, so count minus one is its index.
            notifyItemInserted(getItemCount()-1);
            loading = true;
        }
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v)
        {
            super(v);
            // Bind relies on this view to switch the bar to indeterminate mode.
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Inner class, so it can reach the adapter's fields. Bind fills the two texts and sets the
     * dividers and click targets.
     */
    public class AnalisisViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText, amountText;
        public LinearLayout parentLayout, detailLayout;
        public View divider, lastDivider;

        public AnalisisViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tNama);
            amountText = (TextView) view.findViewById(R.id.tJumlah);
            lastDivider = view.findViewById(R.id.deviderLast);
            divider = view.findViewById(R.id.devider);
            detailLayout = (LinearLayout) view.findViewById(R.id.layDetail);
            parentLayout = (LinearLayout) view.findViewById(R.id.layParent);
        }
    }

    public interface OnLoadMoreListener
    {
        /**
         * Receives the page number computed by the scroll listener.
         */
        void onLoadMore(int current_page);
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, Analisis obj, int position);
    }

}
