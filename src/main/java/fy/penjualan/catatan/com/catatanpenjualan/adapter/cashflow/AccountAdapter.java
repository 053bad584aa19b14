/*
 * Shows a searchable list of cash-flow accounts in a RecyclerView, one row per Account with its
 * name, dividers and a delete icon. The constructor stores one list as both the search source and
 * the displayed list. getFilter swaps the displayed list for a name-matched subset, or back to the
 * full list. Binding and every click handler read accounts by position from the displayed list.
 * Taps on the row and on the delete icon go to the same AccountClickListener, told apart by its
 * isDelete flag.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Account;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Search source for the filter; it is the same list object the caller passed in, not a copy.
     */
    private List<Account> allAccounts;
    /**
     * List currently on screen; item count, binding and click lookups all index into it, so it
     * must match what the RecyclerView was last notified about.
     */
    private List<Account> accounts;
    private AccountClickListener clickListener;
    private AccountLongClickListener longClickListener;
    private Users user;
    private Context context;

    public AccountAdapter(Context context, List<Account> accounts) {
        this.allAccounts = accounts;
        this.accounts = accounts;
        this.context = context;
        this.user = new AppUtils(context).getUser();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Inflates item_rv_account_cashflow without attaching it to parent, because the RecyclerView
     * attaches rows itself.
     */
    public AccountViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_account_cashflow, parent, false);
        AccountViewHolder vh = new AccountViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AccountViewHolder catViewHolder = (AccountViewHolder) holder;
        bindAccountViewHolder(catViewHolder, position);
    }

    public void setOnItemClickListener(AccountClickListener accClickListener) {
        this.clickListener = accClickListener;
    }

    /**
     * Fills the row from the account at position and wires its handlers. When the shown list is
     * empty the view setup is skipped, but the handlers are still attached.
     */
    public void bindAccountViewHolder(AccountViewHolder holder, final int position) {
        if (accounts.size() > 0) {
            holder.nameView.setText(accounts.get(position).name);
            // Only the final row shows the bottom divider; with 3 accounts, positions 0 and 1 hide
            // it and position 2 shows it.
            if (position == accounts.size()-1) {
                holder.dividerLast.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLast.setVisibility(View.GONE);
            }
            // Visibility is reset on every bind because holders are recycled; without it, a holder
            // last used at position 0 would keep its top divider hidden.
            holder.divider.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }
            holder.deleteImage.setVisibility(View.VISIBLE);
            // Accounts whose source is exactly POS or CP get no delete icon; matches compares the
            // whole string as a regex, so "POS2" keeps the icon.
            if (accounts.get(position).source.matches("POS") || accounts.get(position).source.matches("CP")) {
                holder.deleteImage.setVisibility(View.GONE);
            }
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;

                // The position is fixed at bind time, but the account is read from the shown list
                // only when the tap happens.
                clickListener.onItemClick(v, accounts.get(position), position, false);
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;

                // Same listener as the row tap, but with isDelete true so the receiver can treat
                // it as a delete request.
                clickListener.onItemClick(v, accounts.get(position), position, true);
            }
        });

        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no long-click listener the press is reported as consumed (true); after a
                // listener is called it returns false, so the press is not marked consumed.
                if (longClickListener == null)
                    return true;

                longClickListener.onItemLongClick(v, accounts.get(position), position);
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        vh = createAccountViewHolder(parent, viewType);
        return vh;
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        private LinearLayout parentLayout;
        private View dividerLast;
        private View divider;
        private ImageView deleteImage;

        public AccountViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.tNama);
            parentLayout = v.findViewById(R.id.layParent);
            dividerLast = v.findViewById(R.id.deviderLast);
            divider = v.findViewById(R.id.devider);
            deleteImage = v.findViewById(R.id.imgDelete);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the name; query "kas" keeps
                // "Kas Toko" and "Petty KAS". An empty query restores the full list.
                String query = constraint.toString();
                if (query.isEmpty()) {
                    accounts = allAccounts;
                } else {
                    List<Account> filteredList = new ArrayList<>();
                    for (Account prd : allAccounts) {
                        if (prd.name.toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(prd);
                        }
                    }
                    accounts = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = accounts;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Installs the filter output as the shown list and redraws every row, since any
                // position may now hold a different account.
                accounts = (ArrayList<Account>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface AccountClickListener {
        /**
         * isDelete is true for a tap on the delete icon and false for a tap on the row itself.
         */
        void onItemClick(View v, Account acc, int position, Boolean isDelete);
    }

    public interface AccountLongClickListener {
        void onItemLongClick(View v, Account acc, int position);
    }
}
