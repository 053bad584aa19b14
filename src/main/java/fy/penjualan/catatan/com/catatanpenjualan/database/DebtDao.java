/*
 * Records debt and receivable entries in the HutangPiutang table and, for new entries, books a
 * matching income transaction in the cash-flow tables. saveDebt inserts or updates an entry. On
 * insert it looks up a savings account under account id 1 named after today's date, creates it
 * through SavingAccountDao if missing, then records the payment through TransactionDao, linked to
 * the new row id. getDebtsByRelasi reads the entries for one relation id into HutangPiutang
 * objects.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.SavingAccountDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.HutangPiutang;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DebtDao {
    private DatabaseHelper databaseHelper;
    private Context context;
    AppUtils helper;

    public DebtDao(Context context) {
        this.context = context;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase(){
        return databaseHelper.getReadableDatabase();
    }

    /**
     * Newest entries come first. Columns 0 to 8 are mapped by position, so these assignments only
     * hold while the table keeps that column order.
     */
    public List<HutangPiutang> getDebtsByRelasi(String id_relasi){
        SQLiteDatabase db = this.getDatabase();

        Cursor cr = db.rawQuery("SELECT * FROM HutangPiutang WHERE id_relasi = ? order by id desc",
                new String[] { id_relasi });

        List<HutangPiutang> list = new ArrayList<>();
        if (cr.moveToFirst()) {
            do {
                HutangPiutang hp = new HutangPiutang();
                hp.id = cr.getString(0);
                hp.id_relasi = cr.getString(1);
                hp.user_id = cr.getString(2);
                hp.nama = cr.getString(3);
                hp.nominal= cr.getString(4);
                hp.ket = cr.getString(5);
                hp.type_bayar = cr.getString(6);
                hp.type= cr.getString(7);
                hp.date = cr.getString(8);

                list.add(hp);
            } while (cr.moveToNext());
        }
        cr.close();
        return list;
    }

    /**
     * Arguments are id_relasi, user_id, nama, nominal, ket, type_bayar, type, then id. An id
     * containing "null" inserts the entry and also books a transaction; any other value only
     * updates the entry.
     */
    public void saveDebt(String...data){

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // tgl holds the day, the short month name in the default locale and the year. It is used
        // as the savings account name, so all entries saved on one day share one account.
        String tgl = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());

        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("id_relasi", data[0].toString());
        values.put("user_id", data[1].toString());
        values.put("nama", data[2].toString());
        values.put("nominal", data[3]);
        values.put("ket", data[4].toString());
        values.put("type_bayar", data[5].toString());
        values.put("type", data[6].toString());
        values.put("date", timeStamp);
        Boolean iid = data[7].toString().contains("null");

        try {
            if (!iid) {
                db.update("HutangPiutang", values, "id=?", new String[]{data[7].toString()});
            } else {
                // insert returns the new row id, or -1 if the insert fails, and that value is
                // passed on as the transaction's id_tbl.
                long debtId = db.insert("HutangPiutang", null, values);

                //cari atau buat rekening kas dan bank berdasarkan id akun
                int id_akun = 1;
                List<SavingAccount> savingAccount = new SavingAccountDao(this.context).findByAccountIdAndName(id_akun, tgl);
                // If no account exists for today, one is saved and then looked up again, so that
                // get(0) below has a stored account with its id.
                if(savingAccount.size() == 0){
                    //rekening belum ada, buat baru
                    new SavingAccountDao(this.context).save("1", tgl, "null");
                    //cari ulang account setelah dibuat
                    savingAccount = new SavingAccountDao(this.context).findByAccountIdAndName(id_akun, tgl);
                }

                //simpan transaksi pembayaran
                String nominal = data[3];
                // data[0] is parsed as an integer and zero-padded to five digits, so id_relasi
                // "42" gives "Pembayaran FyPOS #POS00042". A non-numeric value throws
                // NumberFormatException, which the SQLException handler does not catch.
                String keterangan = "Pembayaran FyPOS #POS" + String.format("%05d", Integer.parseInt(data[0]));
                String id_kat_trx = "11";
                String id_jenis_trx = "Pemasukan";
                String id_tbl = String.valueOf(debtId);// type_id adalah id detail table data hutang piutang
                String type_trx = "POS";
                String gambar = "null";

                // The first matching account is used, and id_akun is turned into text by
                // concatenating it with "".
                new TransactionDao(this.context).save(id_akun + "", savingAccount.get(0).id+ "", id_kat_trx,
                        id_jenis_trx + "", nominal, keterangan, id_tbl, type_trx, gambar);
            }

        } catch (SQLException e) {

        }
        db.close();
    }
}
