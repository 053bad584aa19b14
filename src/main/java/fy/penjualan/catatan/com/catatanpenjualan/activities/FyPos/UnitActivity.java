/*
 * Lists the stored units, lets the user add or edit one through an AddUnitFragment shown over the
 * screen, and deletes one only when no product still uses it. UnitDao returns rows as string
 * arrays. loadUnits turns them into Unit objects inside the units list the UnitAdapter was built
 * with, reusing that one list across reloads. selectedUnit carries a tapped Unit to the form as
 * JSON. A successful save or a back press sets it back to an empty Unit, so adding starts blank.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.UnitAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.UnitDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.AddUnitFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Unit;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UnitActivity extends AppCompatActivity {
    private LinearLayout emptyLayout;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private FloatingActionButton fab;
    /**
     * The adapter's only data source; it is cleared and refilled in place by loadUnits, never
     * reassigned.
     */
    private List<Unit> units;
    private UnitAdapter adapter;
    private UnitDao unitDao;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows from UnitDao.getAllUnits. Each is cast to String[] with id at index 0 and nama at index
     * 1; any further columns are ignored.
     */
    private ArrayList unitRows;
    /**
     * Unit sent to the form. An empty Unit opens the form for a new record, while a tapped item
     * opens it for editing.
     */
    private Unit selectedUnit ;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_pos);
        units = new ArrayList<>();
        selectedUnit = new Unit();
        initViews();
    }
    private void initViews(){

        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbarTitle.setText("Unit");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyLayout = (LinearLayout) findViewById(R.id.layEmpty);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // Both must be created before loadUnits runs below, which queries the DAO and fills the
        // adapter's list.
        unitDao = new UnitDao(context);
        adapter = new UnitAdapter(context, units);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        loadUnits();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUnits();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUnitForm("Tambah Unit");
            }
        });
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUnitForm("Tambah Unit");
            }
        });
    }
    /**
     * Reloads all units from the database and always ends the refresh spinner. It runs on start,
     * on pull-to-refresh, after a save and after a successful delete.
     */
    private void loadUnits(){
        unitRows = unitDao.getAllUnits();
        // Visibility is reset first so that a reload with rows brings the list back after an
        // earlier empty state. With zero rows, the tappable empty view replaces the list.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if(unitRows.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);
        units.clear();
        for (int i=0; i < unitRows.size(); i++) {
            String[] tempList;
            tempList = (String[]) unitRows.get(i);
            Unit unit = new Unit();
            unit.id = tempList[0];
            unit.nama = tempList[1];
            units.add(unit);
        }
        adapter.notifyDataSetChanged();
        // Listeners are set again on each load. A tap makes the item selectedUnit and opens the
        // form with the edit title. A long press starts the delete prompt with its id and nama.
        adapter.setOnItemClickListener(new UnitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Unit obj, int position) {
                selectedUnit = obj;
                openUnitForm("Edit Unit");
            }
        });
        adapter.setOnItemLongClickListener(new UnitAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Unit obj, int pos) {
                confirmDelete(obj.id, obj.nama);
            }
        });
    }
    /**
     * Builds a fresh AddUnitFragment for every open and passes it the title and selectedUnit as
     * Gson JSON. It adds the fragment over the full content area and onto the back stack, so Back
     * closes the form.
     */
    private void openUnitForm(String title){
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddUnitFragment fragmentDemo = new AddUnitFragment();
        // The same value 300 is what the save listener below compares the result against.
        fragmentDemo.setPosition(300);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("unit",new Gson().toJson(selectedUnit));
        fragmentDemo.setArguments(bundle);
        fragmentTransaction.add(android.R.id.content, fragmentDemo)
                .addToBackStack(null).commit();
        // Only a result of 300 reloads the list, empties selectedUnit for the next add, and sets
        // RESULT_OK for the caller of this activity. Other results change nothing.
        fragmentDemo.setListener(new AddUnitFragment.OnSaveListener() {
            @Override
            public void onSaved(int result) {
                if(result == 300){
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadUnits();
                    Intent intent = new Intent();
                    selectedUnit = new Unit();
                    setResult(RESULT_OK, intent);
                }
            }
        });
    }
    /**
     * Confirms with the unit's name before removal; Tidak only dismisses the dialog. The message
     * TextView is taken from the resulting dialog so its text can be shrunk to 12.
     */
    private void confirmDelete(final String id, final String name) {
        TextView msg = (TextView) new AlertDialog.Builder(context).setCancelable(true).setMessage("Hapus Unit " + name + " ?").setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Usage is checked by the trimmed name, not by id, and the count comes back as
                // text. matches("0") requires the whole string to equal 0: a result of 0 allows
                // the delete, while 2, or even 00, counts as in use and shows the error toast
                // naming the unit instead.
                String usageRow = unitDao.countProductsByUnit(name.trim());
                if(usageRow.matches("0")){
                    unitDao.deleteUnit(id);
                    adapter.notifyDataSetChanged();
                    loadUnits();
                }else{
                    AppUtils app = new AppUtils(context);
                    app.showErrorToast("Gagal, ada produk yang menggunakan satuan unit "+name);
                }
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show().findViewById(android.R.id.message);
        msg.setTextSize(12);
    }
    @Override
    public void onBackPressed() {
        // Resetting here makes the form open blank the next time, even after leaving an edit. Back
        // first collapses an expanded search field; the activity only handles Back normally once
        // search is iconified.
        selectedUnit = new Unit();
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView is stored so that onBackPressed can check and collapse it.
        getMenuInflater().inflate(R.menu.filter_produk, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text is given to the adapter's filter, so UnitAdapter decides which units
                // remain listed.
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                    ignored.printStackTrace();
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shares the Back path, so it resets selectedUnit and collapses search before
        // leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
