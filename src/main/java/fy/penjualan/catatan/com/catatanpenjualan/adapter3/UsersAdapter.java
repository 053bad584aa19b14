/*
 * Lists users with a running number, points, name, phone, registration date and email.
 * getItemCount treats a null list as empty, and each bind reads the user at its position through
 * its getters.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero, so no row is ever bound against it.
     */
    private List<Users> users;
    private Context context;

    public UsersAdapter(Context context, List<Users> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        if (users != null && users.size() > 0) {
            return users.size();
        }
        return 0;
    }

    public UsersViewHolder createUsersViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_users, parent, false);
        UsersViewHolder vh = new UsersViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UsersViewHolder usersHolder = (UsersViewHolder) holder;
        bindUsersViewHolder(usersHolder, position);
    }

    /**
     * Fills six of the holder's text views from the user at position.
     */
    public void bindUsersViewHolder(UsersViewHolder holder, final int position) {
        // String.valueOf turns the point value into text before display.
        holder.poinView.setText(String.valueOf(users.get(position).getPoin()));
        holder.nameView.setText(users.get(position).getNama());
        // The running number is 1-based, so position 0 shows "1" and position 9 shows "10".
        holder.numberView.setText(String.valueOf(position+1));
        holder.hpView.setText(users.get(position).getHp());
        holder.tglDaftarView.setText(users.get(position).getTglRegister());
        holder.emailView.setText(users.get(position).getEmail());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        vh = createUsersViewHolder(parent, viewType);
        return vh;
    }

    /**
     * Holds the row's text views; only six of them are filled by bindUsersViewHolder.
     */
    public class UsersViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView emailView;
        public TextView tglDaftarView;
        public TextView hpView;
        public TextView numberView;
        public TextView appVersionView;
        public TextView lastUpdatedView;
        public TextView poinView;
        public TextView limitView;

        public UsersViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.nama);
            poinView = v.findViewById(R.id.poin);
            numberView = v.findViewById(R.id.number);
            hpView = v.findViewById(R.id.noHp);
            tglDaftarView = v.findViewById(R.id.tglDaftar);
            emailView = v.findViewById(R.id.email);
            appVersionView = v.findViewById(R.id.appVersion);
            lastUpdatedView = v.findViewById(R.id.lastUpdated);
            limitView = v.findViewById(R.id.limit);
        }
    }
}
