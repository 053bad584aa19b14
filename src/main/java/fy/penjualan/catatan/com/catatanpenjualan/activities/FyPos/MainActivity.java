/*
 * The POS menu opened by the dashboard's POS tile, the same kind of tile menu as
 * FyInventory.MainActivity: each tile opens its POS screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.ProdukActivity;

public class MainActivity extends AppCompatActivity {

    private static final int[] TILES = {R.id.layTransaksi, R.id.layHistory, R.id.layCustomer, R.id.layProduk,
            R.id.layPegawai, R.id.layKas, R.id.layCategory, R.id.layDiscount, R.id.layPajak, R.id.laySatuanUnit};
    private static final Class[] SCREENS = {TransactionActivity.class, HistoryActivity.class, CustomerActivity.class,
            ProdukActivity.class, PegawaiActivity.class, RekapKasActivity.class, CategoryActivity.class,
            DiscountActivity.class, TaxActivity.class, UnitActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fypos);
        for (int i = 0; i < TILES.length; i++) {
            final Class screen = SCREENS[i];
            findViewById(TILES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }
}
