/*
 * Lists sales records from DatabaseHelper, labelled as not yet paid, under a period filter, search
 * text and sort order. The user can edit a row in a form dialog or delete it with a long press.
 * loadSales is the common path: filter choices, sort radios, custom date ranges, saves, deletes
 * and clearing the search all end there, and each call rebuilds the adapter, the totals and the
 * title. Shared fields such as filterType, sortField, results and isGroupedView decide which query
 * runs, what the title counts and how taps behave, while loadGroups swaps the list to grouped
 * rows. onCreateView must bind the widgets through initViews before any load, and the search box
 * exists only after onCreateOptionsMenu.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanGroupAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.activities.DetailBLActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.model.PenjualanGroup;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ItemClickSupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BelumLunasFragment extends android.support.v4.app.Fragment {
  /**
   * Shared by both date pickers in the edit form and by updateTitle. The pickers move it to the
   * chosen date so the next picker opens there, while updateTitle replaces it with the current
   * time on every title refresh.
   */
  private Calendar calendar = Calendar.getInstance();
    private String monthYearPattern = "MM yyyy";
    /**
     * The string "null", not a Java null, is passed as the row id when saving. Tapping a row sets
     * the real id, and each save resets it back to "null".
     */
    private String selectedId = "null";
    /**
     * Holds the rows of the last query as String arrays. After a search it holds the adapter's
     * visible items instead. Every title reads its size as the count.
     */
    ArrayList results;

	private String currentMonthName;

	//declarasi db
	private DatabaseHelper dbHelper;
	
	private SQLiteDatabase database;
	
	private AppUtils formatHelper;
	
	//declarasi widget
	private RecyclerView recyclerView;
	private LinearLayout emptyLayout, paidDateLayout;
	private EditText nameField, buyPriceField, sellPriceField, noteField, dateField, paidDateField;
	private TextView totalSalesText, totalProfitText, titleText;
	private Button saveButton, cancelButton;
	private RadioButton sortByDateRadio, sortByPriceRadio, sortByNameRadio;
	private CheckBox paidCheckBox;
	private SearchView searchView;
	private String currentYear, prevYear,  currentDay, prevDay, paidDate;
	/**
	 * filterType selects the period: 1 today, 2 last 7 days, 3 last 30 days, 4 this month, 5 last
	 * month, 6 all, 7 custom range. These are the filter dialog's item index plus one, and 4 is
	 * also what the first load uses.
	 */
	private Integer currentMonth,  prevMonth,filterType = 4;
	//buat tgl dan format tgl
	private String datePattern = "dd-MM-yyyy";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
	 private SimpleDateFormat monthYearFormat = new SimpleDateFormat(monthYearPattern, Locale.US);
	/**
	 * Computed once when the fragment object is built, in dd-MM-yyyy. The form uses it as the
	 * default transaction date and as the fallback paid date.
	 */
	private String todayText = dateFormat.format(calendar.getTime());
	private int currentMonthIndex = calendar.get(Calendar.MONTH);

	
	private PenjualanAdapter2 salesAdapter;
	private PenjualanGroupAdapter groupAdapter;
	private List<Penjualan> salesList = new ArrayList<>();
	private List<PenjualanGroup> groupList = new ArrayList<>();
	/**
	 * Sort token passed to every query. The radio buttons switch it between "Penjualan"
	 * (transaction date), "Harga" (selling price) and "Nama" (name).
	 */
	private String sortField = "Penjualan";
	private Context context;

	SmoothDateRangePickerFragment dateRangePicker;
	 /**
	  * Last custom range chosen in the picker, with months 0-based as the picker reports them;
	  * read by updateTitle for filter 7.
	  */
	 private Integer startDay=0, startMonth=0, startYear=0, endDay=0, endMonth=0, endYear=0;
	  /**
	   * The same range as yyyy-MM-dd strings, passed to getSalesByDateRange.
	   */
	  private String rangeStart, rangeEnd;
		/**
		 * True while the list shows grouped rows from loadGroups. It switches taps to opening
		 * details and turns off long-press delete.
		 */
		private boolean isGroupedView = false;
		/**
		 * 0 groups by name and 1 by date. It also picks which field a tapped group sends to
		 * DetailBLActivity.
		 */
		private Integer groupingMode = 0;
		private View rootView;


	public BelumLunasFragment() {
		// Required empty public constructor
	}


	//method untuk load data dari query database
	private void loadSales(Integer fType) {
		// Chooses one of three queries. An fType other than 7 or 8 queries that period with no
		// keyword. A stored filterType of 7 then replaces that result with the custom-range query,
		// filtered by the search text. fType 8, sent after saving the form, re-runs the stored
		// filter with the search text. searchView is read only in the last two cases, so the first
		// load with 4 works before the options menu exists.
		isGroupedView = false;
        results = new ArrayList();
		if(fType!=7 && fType!=8)
        results = dbHelper.getSalesByFilter(fType,"",sortField);
		// Tests the field, not the parameter, so while a custom range is active any reload, such
		// as a sort change or a delete, queries the stored range.
		if(filterType==7) {
			String keyword = searchView.getQuery().toString();
			if(!keyword.matches(""))
				results = dbHelper.getSalesByDateRange(rangeStart, rangeEnd, keyword, sortField);
			else
				results = dbHelper.getSalesByDateRange(rangeStart, rangeEnd, "", sortField);
		}
		if(fType==8 && filterType!=7){
			String keyword = searchView.getQuery().toString();
			if(!keyword.matches(""))
				results = dbHelper.getSalesByFilter(filterType,keyword,sortField);
			else
				results = dbHelper.getSalesByFilter(filterType,"",sortField);
			// When the stored filter plus keyword returns no rows, falls back to getSalesByFilter
			// with code 8 and no keyword.
			if(results.size()<1){
				results = dbHelper.getSalesByFilter(fType,"",sortField);
			}

		}

		salesList.removeAll(salesList);
		// Runs after the query, so the count in the title is the size of the new results.
		updateTitle(filterType);
        Integer total = 0;
		 for(int u=0; u < results.size(); u++){
			 String[] amt = (String[]) results.get(u);
             // Column 3 minus column 2 as whole numbers, e.g. "20000" and "15000" give 5000. Both
             // must be plain integer strings, or parseInt throws NumberFormatException.
             Integer hargaKotor = Integer.parseInt(amt[3])-Integer.parseInt(amt[2]);
             // Prices and their difference are stored with AppUtils number formatting, which is
             // why the edit form strips '.' and ',' back out. The last seven arguments are left
             // empty.
             Penjualan penjualan = new Penjualan(amt[0], amt[1], AppUtils.formatNumber(amt[2]), AppUtils.formatNumber(amt[3]), AppUtils.formatNumber(String.valueOf(hargaKotor)), amt[4], amt[5], amt[6], amt[7], "", "", "", "", "", "", "");
			 salesList.add(penjualan);
        }


		//atur adapter dan layoutmanager
        salesAdapter = new PenjualanAdapter2(context, salesList, "Hide");
        // A new adapter is attached on every load. The click handlers and the search listener read
        // the salesAdapter field, so they follow the replacement.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(salesAdapter);
        salesAdapter.notifyDataSetChanged();

        // Totals are computed by the adapter over the rows just built.
        totalSalesText.setText(AppUtils.formatNumber(salesAdapter.getTotalSales()));
        totalProfitText.setText(AppUtils.formatNumber(salesAdapter.getTotalProfit()));
    }

	//tampilkan konfirmasi hapus penjualan
	private void confirmDelete(final String id, String nama, String ket){
		// Yes deletes the row by id and reloads under the current filterType. No only dismisses.
		// Because the dialog is cancelable, tapping outside also dismisses it.
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage("Hapus Penjualan dari " + nama + ", " + ket + " ?");
		builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dbHelper.deletePenjualan(id);
				salesAdapter.notifyDataSetChanged();
				loadSales(filterType);
			}

		});
		builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void initViews(){
        currentMonthIndex++;
		//inisialisasi db
		context = getContext();
		// Opens a writable database kept in database until onDestroyView closes it. The
		// DatabaseHelper runs every query in this fragment.
		formatHelper = new AppUtils(context);
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();

		//inisialisasi recyclerview dan layouttxt kosong
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.noTrans);
		totalSalesText = (TextView) rootView.findViewById(R.id.tTotPen);
		totalProfitText = (TextView) rootView.findViewById(R.id.tTotUn);
		titleText = (TextView) rootView.findViewById(R.id.judul);
		sortByPriceRadio = (RadioButton) rootView.findViewById(R.id.radHrgJual);
		sortByDateRadio = (RadioButton) rootView.findViewById(R.id.radTglTrans);
		sortByNameRadio = (RadioButton) rootView.findViewById(R.id.radNama);

		//inisialisasi adapter dan layoutmanager
		salesAdapter = new PenjualanAdapter2(context, salesList, "Hide");

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(salesAdapter);

		//detect event klik recyclerview
		ItemClickSupport.from(recyclerView)
				.setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
				{
					// In grouped view a tap opens DetailBLActivity with the group's name, or its
					// date when groupingMode is 1. Both go under the same "param" key, so the
					// second putExtra replaces the first. Otherwise the tap opens the edit form
					// prefilled from the tapped row.
					@Override
					public void onItemClick(RecyclerView recyclerView, int position, View view)
					{
						//tampilan grouping: buka detail, selain itu tampilkan form edit
						if(isGroupedView){
							Intent intent = new Intent(context, DetailBLActivity.class);
							intent.putExtra("param",groupList.get(position).getNama());
							if(groupingMode==1)
								intent.putExtra("param",groupList.get(position).getTgl());
							startActivity(intent);
						}
						else {
							// Reads the adapter's current items because a search filter may have
							// narrowed them, and position counts within that visible list.
							salesList = salesAdapter.getItems();
							// Must come first: showEditDialog creates the form fields assigned
							// below and prefills today's date, which the row's date then replaces.
							showEditDialog();
							nameField.setText(salesList.get(position).getNama());
							// Removes the number formatting, e.g. "15.000" becomes "15000", so the
							// value saved back is a plain integer string.
							buyPriceField.setText(salesList.get(position).getHb().replace(".", "").replace(",", ""));
							sellPriceField.setText(salesList.get(position).getHj().replace(".", "").replace(",", ""));
							noteField.setText(salesList.get(position).getKet());
							dateField.setText(salesList.get(position).getTgl());
							// Set before the checkbox calls below because the checkbox listener
							// reads paidDate to fill the paid-date field.
							paidDate = salesList.get(position).getTglLunas();
							selectedId = salesList.get(position).getId();
							// A status containing "Belum" leaves the box unchecked, and every
							// other status leaves it checked. Each change runs the listener that
							// shows or hides the paid-date row.
							paidCheckBox.setChecked(true);
							if (salesList.get(position).getStatus().toString().contains("Belum")) {
								paidCheckBox.setChecked(false);
							}
							// Only the label changes; the same save handler runs, and the
							// selectedId set above makes it target this row.
							saveButton.setText("Update");
						}
					}
				});

		//detect event klik panjang recyclerview
		ItemClickSupport.from(recyclerView)
				.setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(RecyclerView recyclerView, int position, View view) {
						// Returning false in grouped view leaves the long press unconsumed, so
						// group rows cannot be deleted.
						if (isGroupedView) {
							return false;
						}
						salesList = salesAdapter.getItems();
						String id = salesList.get(position).getId();
						String nama = salesList.get(position).getNama();
						String ket = salesList.get(position).getKet();
						confirmDelete(id,nama,ket);
						return true;
					}
				});

        // The first load uses filter 4 (this month), matching filterType's initial value.
        results = new ArrayList();
		//load data pertama kali
		loadSales(4);

		// Each sort radio acts only when it becomes checked and ignores being unchecked. It then
		// reloads under the current filterType with the new sort token.
		sortByPriceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //memberi aksi untuk radio pengurutan berdasar harga jual
			@Override
			public void onCheckedChanged(CompoundButton radHrgJual, boolean checked) {
				if (checked) {
					sortField = "Harga";
					loadSales(filterType);
				}
			}
		});

		sortByDateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //memberi aksi untuk radio pengurutan berdasar tanggal transaksi
			@Override
			public void onCheckedChanged(CompoundButton radTglTrans, boolean checked) {
				if (checked) {
					sortField = "Penjualan";
					loadSales(filterType);
				}
			}
		});

		sortByNameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //memberi aksi untuk radio pengurutan berdasar nama
			@Override
			public void onCheckedChanged(CompoundButton radNama, boolean checked) {
				if (checked) {
					sortField = "Nama";
					loadSales(filterType);
				}
			}
		});
	}

	//tampilkan form penjualan
	private void showEditDialog() {

		// Inflates a new form on each call and rebinds the field members, so they always point at
		// the most recent dialog.
		View form = getLayoutInflater().inflate(R.layout.form_penjualan, null);
		paidCheckBox = (CheckBox) form.findViewById(R.id.lunas);
		nameField = (EditText) form.findViewById(R.id.nama);
		buyPriceField = (EditText) form.findViewById(R.id.hrgBl);
		sellPriceField = (EditText) form.findViewById(R.id.hrgJl);
		noteField = (EditText) form.findViewById(R.id.ket);
		dateField = (EditText) form.findViewById(R.id.tgl);
		paidDateField = (EditText) form.findViewById(R.id.tglLunas);
		paidDateLayout = (LinearLayout) form.findViewById(R.id.layTglLunas);
		cancelButton = (Button) form.findViewById(R.id.batal);
		saveButton = (Button) form.findViewById(R.id.simpan);

		//isi field tanggal dengan today

		dateField.setText(todayText);

		//inisialisasi datepicker untuk tanggal transaksi
		 final DatePickerDialog.OnDateSetListener start = new DatePickerDialog.OnDateSetListener() {
			// Writes the picked date into the shared calendar and shows it as dd-MM-yyyy. The
			// picker's months are 0-based, as Calendar expects.
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				dateField.setText(dateFormat.format(calendar.getTime()));
			}
		};

		//inisialisasi datepicker untuk tanggal lunas
		final DatePickerDialog.OnDateSetListener end = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				paidDateField.setText(dateFormat.format(calendar.getTime()));
			}
		};

		//saat admin klik pada field tgl
		dateField.setOnClickListener(new View.OnClickListener() {
			// Opens the picker at the shared calendar's date, which is the last date picked in
			// either picker or the time of the last title refresh.
			@Override
			public void onClick(View v) {
				new DatePickerDialog(context, start, calendar
						.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		//saat admin klik pada field tglLunas
		paidDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(context, end, calendar
						.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		//event saat checkbox lunas diklik
		paidCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //bikin agar saat checkbox lunas diklik, status berubah
            @Override
            public void onCheckedChanged(CompoundButton lunas, boolean checked) {
                // Resets to the unpaid state first. When checked, it relabels the box "Lunas",
                // shows the paid-date row and fills it with the row's stored paid date, or today's
                // date when that is empty.
                paidCheckBox.setText("Belum Lunas");
                paidDateLayout.setVisibility(View.GONE);
                paidDateField.setText("");
                if (checked) {
                    paidCheckBox.setText("Lunas");
                    paidDateLayout.setVisibility(View.VISIBLE);
                    String fieldDate = paidDate;
                    if (paidDate.matches("")) {
                        fieldDate = todayText;
                    }
                    paidDateField.setText(fieldDate);
                }
            }
        });

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setView(form);

		// show() returns the dialog so the buttons below can dismiss it. Wiring them after showing
		// works because the form's views already exist.
		final android.support.v7.app.AlertDialog dialog = builder.show();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String nama = nameField.getText().toString();
				String hargaBeli = buyPriceField.getText().toString();
				String hargaJual = sellPriceField.getText().toString();
				String keterangan = noteField.getText().toString(); //ambil teks dr edittext keterangan
				String tgl = dateField.getText().toString();
				// The checkbox label doubles as the stored status, "Lunas" or "Belum Lunas" as set
				// by its listener.
				String status = paidCheckBox.getText().toString();
				String tglLunas = paidDateField.getText().toString();

				// Checks run in the order name, buy price, sell price. The first empty one gets an
				// error and focus, and nothing is saved. The note and both dates may be empty.
				if (TextUtils.isEmpty(nama)) {
					nameField.setError("Tidak boleh kosong.");
					nameField.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(hargaBeli)) {
					buyPriceField.setError("Tidak boleh kosong.");
					buyPriceField.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(hargaJual)) {
					sellPriceField.setError("Tidak boleh kosong.");
					sellPriceField.requestFocus();
					return;
				}
				// selectedId decides the target row; the trailing arguments are fixed values for
				// this form.
				dbHelper.insertOrUpdatePenjualan(nama, hargaBeli, hargaJual, keterangan, tgl, status, selectedId, tglLunas, "", "0", "0", "", "", null, "1");

				dialog.dismiss();

				recyclerView.removeAllViews();
				// Code 8 reloads the stored filter with the current search text, as in loadSales.
				// selectedId is reset afterwards so the next save does not reuse this row's id.
				loadSales(8);
				selectedId = "null";
			}
		});
	}


	//tampilkan dialog filter
	private void showFilterDialog() {
		CharSequence[] items = {"Hari Ini",
				"7 Hari Terakhir",
				"30 Hari Terakhir",
				"Bulan Ini",
				"Bulan Lalu",
				"Semua",
				"Atur Tanggal"};
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
		builder.setTitle("Filter Data Penjualan Belum Lunas");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Stored before loading because loadSales reads filterType for the title and the
				// custom-range branch. The item index plus one gives the code, e.g. "Bulan Lalu"
				// at index 4 becomes 5.
				filterType = item + 1;
				switch (item){
					case 0: loadSales(1);updateTitle(1);break;
					case 1: loadSales(2);updateTitle(2);break;
					case 2: loadSales(3);updateTitle(3);break;
					case 3: loadSales(4);updateTitle(4);break;
					case 4: loadSales(5);updateTitle(5);break;
					case 5: loadSales(6);updateTitle(6);break;

					case 6:
						// The custom range only builds and shows the picker. filterType is already
						// 7, and the data loads in the picker's callback.
						initDateRangePicker();
						dateRangePicker.show(getActivity().getFragmentManager(), "smoothDateRangePicker");
						break;
				}
			}
		});
		builder.show();
	}

	//tampilkan dialog grouping
	private void showGroupingDialog() {
		// Index 0 groups by name and 1 by date; any other index returns without loading.
		CharSequence[] items = {"Nama","Tanggal"};
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
		builder.setTitle("Pilih Grouping");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item){
					case 0:groupingMode = 0;break;
					case 1:groupingMode = 1;break;
					default:return;
				}
				loadGroups(groupingMode);
			}
		});
		builder.show();
	}

	//method untuk inisialisasi dateRangePicker
	private void initDateRangePicker() {
		dateRangePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
			@Override
			public void onDateRangeSet(SmoothDateRangePickerFragment view, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
				// Pads days to two digits and converts the picker's 0-based month, e.g. month 2
				// and day 5 give the "-03-05" part of a yyyy-MM-dd string.
				String strStartDay = String.valueOf(startDay);
				String strEndDay = String.valueOf(endDay);
				// add leading zero if neccessary
				if (strStartDay.length() < 2) {
					strStartDay = "0" + strStartDay;
				}
				if (strEndDay.length() < 2) {
					strEndDay = "0" + strEndDay;
				}
				rangeStart = String.valueOf(startYear + "-" + formatHelper.padTwoDigits(String.valueOf(startMonth + 1)) + "-" + strStartDay);
				rangeEnd = String.valueOf(endYear + "-" + formatHelper.padTwoDigits(String.valueOf(endMonth + 1)) + "-" +strEndDay);

				// loadSales(7) sets a title from the previously stored range, because the new
				// values are stored only after it. The setText below then replaces that title with
				// the new range and the new count.
				loadSales(7);
				BelumLunasFragment.this.startDay = startDay;
				BelumLunasFragment.this.startMonth=startMonth;
				BelumLunasFragment.this.startYear=startYear;
				BelumLunasFragment.this.endMonth=endMonth;
				BelumLunasFragment.this.endYear=endYear;
				BelumLunasFragment.this.endDay=endDay;
				titleText.setText(BelumLunasFragment.this.startDay + " " + formatHelper.getShortMonthName(BelumLunasFragment.this.startMonth) + " "+BelumLunasFragment.this.startYear+"  s/d  "+BelumLunasFragment.this.endDay + " " + formatHelper.getShortMonthName(BelumLunasFragment.this.endMonth) + " "+BelumLunasFragment.this.endYear+", Jumlah : "+results.size());
			}
		});
	}

	//method untuk load data yang di-grouping
	private void loadGroups(Integer fType) {
        // Replaces the list with grouped rows. The query takes the grouping mode and sort order
        // but not filterType, while the title is still set from filterType. The totals text is
        // left as it was.
        isGroupedView = true;
        results = new ArrayList();
        results = dbHelper.getSalesGrouped("",sortField,fType);
		groupList.removeAll(groupList);
		updateTitle(filterType);
		Integer total = 0;
		for(int u=0; u < results.size(); u++){
			String[] amt = (String[]) results.get(u);
            // The same column-3-minus-column-2 difference as in loadSales; column 4 is the last
            // one read.
            Integer hargaKotor = Integer.parseInt(amt[3])-Integer.parseInt(amt[2]);
            PenjualanGroup penjualanGroup = new PenjualanGroup(amt[0], amt[1], AppUtils.formatNumber(amt[2]), AppUtils.formatNumber(amt[3]), AppUtils.formatNumber(String.valueOf(hargaKotor)), amt[4]);
			groupList.add(penjualanGroup);
		}

		// The group adapter replaces the list's adapter, and isGroupedView, set above, sends taps
		// to the group handling.
		groupAdapter = new PenjualanGroupAdapter(context, groupList, "Hide");
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}



	//cara instansiasi fragment
	public static BelumLunasFragment newInstance() {
		// Takes no arguments and sets none.
		BelumLunasFragment fragment = new BelumLunasFragment();
		return fragment;
	}

	//atur judul sesuai tipe filter
	private void updateTitle(Integer fType){
		// Resets the shared calendar to now, so each title is computed from the current time and
		// any date the form pickers left there is discarded.
		calendar = Calendar.getInstance();
		currentYear = String.valueOf(calendar.get(Calendar.YEAR));
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		// Every case but 8 appends results.size() as the count, so results must already hold the
		// rows being shown.
		switch (fType){
			case 1: titleText.setText("Penjualan : " + currentDay + " " +formatHelper.getMonthName(currentMonth) + " " + currentYear + ", Jumlah : "+results.size());break;
			// Calendar.add rolls over month and year boundaries, e.g. the 3rd of a month minus 7
			// days lands on the 24th to 27th of the previous month.
			case 2: calendar.add(Calendar.DAY_OF_MONTH, -7);
				prevYear = String.valueOf(calendar.get(Calendar.YEAR));
				prevMonth = (calendar.get(Calendar.MONTH));
				prevDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				titleText.setText("" + prevDay + " " +formatHelper.getShortMonthName(prevMonth) + " " + prevYear + "  s/d  " +  currentDay + " " +formatHelper.getShortMonthName(currentMonth) + " " + currentYear + ", Jumlah : "+results.size());
				break;
			case 3:
				calendar.add(Calendar.DAY_OF_MONTH, -30);
				prevYear = String.valueOf(calendar.get(Calendar.YEAR));
				prevMonth = (calendar.get(Calendar.MONTH));
				prevDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				titleText.setText("" +prevDay + " " +formatHelper.getShortMonthName(prevMonth) + " " + prevYear + "  s/d  " + currentDay + " " +formatHelper.getShortMonthName(currentMonth) + " " + currentYear +", Jumlah : "+results.size());
				break;
			case 4: currentMonthIndex = calendar.get(Calendar.MONTH);
				currentYear = String.valueOf(calendar.get(Calendar.YEAR));
				currentMonthName = formatHelper.getMonthName(currentMonthIndex);
				titleText.setText("Penjualan : " + currentMonthName + " " + currentYear + ", Jumlah : "+results.size());
				break;
			case 5:
				currentMonthIndex = calendar.get(Calendar.MONTH);
				currentYear = String.valueOf(calendar.get(Calendar.YEAR));
				// For last month's year, January (index 0) steps the year back by one. The month
				// name comes from the index minus one.
				if(currentMonthIndex==0){
					currentYear = String.valueOf(calendar.get(Calendar.YEAR) - 1);
				}
				currentMonthName = formatHelper.getMonthName(currentMonthIndex-1);
				titleText.setText("Penjualan : " + currentMonthName + " " + currentYear + ", Jumlah : "+results.size());
				break;
			// Filter 6 (all) shows a fixed start label instead of a computed date.
			case 6: titleText.setText("01 Jan 1970  s/d  " + currentDay + " " + formatHelper.getShortMonthName(currentMonth) + " " + currentYear + ", Jumlah : "+results.size());break;
			case 7: titleText.setText(startDay + " " + formatHelper.getShortMonthName(startMonth) + " "+startYear+"  s/d  "+endDay + " " + formatHelper.getShortMonthName(endMonth) + " "+endYear+", Jumlah : "+results.size());break;
			// Code 8 leaves the title unchanged.
			case 8:break;
		}
	}


    /**
     * Inflates the layout into rootView before initViews, which finds every widget through it. The
     * cast requires the host activity to be an AppCompatActivity.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_belum_lunas, container, false);
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Penjualan Belum Lunas");
		initViews();
		return rootView;
	}


    //settingan fragment, aktifkan menu
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for the options menu so that onCreateOptionsMenu builds the search and filter
		// items.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	//dan ini method untuk menginisialisasi menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.filter_bl, menu);

		//get SearchView from menu
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		MenuItem menuItem = menu.findItem(R.id.action_search);
		// searchView exists only after this runs; loadSales reads it only on the custom-range and
		// after-save paths.
		searchView = (SearchView) menuItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setMaxWidth(Integer.MAX_VALUE);

		// listening to search query text change
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        Integer month = calendar.get(Calendar.MONTH);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Filters the adapter's rows in memory. Filter does the work off the main thread
				// and calls the listener back on it, where the totals and title are refreshed.
				// results is set to the visible items so the title count matches them.
				salesAdapter.getFilter().filter(query, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						salesAdapter.notifyDataSetChanged();
						results = (ArrayList<Penjualan>) salesAdapter.getItems();
						totalSalesText.setText(AppUtils.formatNumber(salesAdapter.getTotalSales()));
						totalProfitText.setText(AppUtils.formatNumber(salesAdapter.getTotalProfit()));
						updateTitle(filterType);
					}
				});
				// An empty query reloads from the database under the current filter, bringing back
				// rows the in-memory filter removed.
				if(query.length()<1){
					loadSales(filterType);
				}
				// false lets the SearchView also apply its default handling. Submit returns true,
				// so pressing search does nothing beyond the text-change filtering.
				return false;
			}

		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	//dan terakhir ini method untuk saat item menu dipilih
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//cari item id
		int id = item.getItemId();

		//jika filter diklik, tampilkan filterDialog
		if (id == R.id.filterData) {
			// Filter opens the period dialog and grouping opens the grouping dialog; both then
			// fall through to super.
			showFilterDialog();
		}
		if (id == R.id.groupingData) {
			showGroupingDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	//event saat fragment disimpan
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Runs after super, so whatever super placed in the bundle is removed too.
        super.onSaveInstanceState(savedInstanceState);
		//kosongkan data-data didalam bundle ketika fragment disimpan
        savedInstanceState.clear();
    }

	@Override
	public void onDestroyView() {
		// Closes the connection opened in initViews. The next onCreateView runs initViews again
		// and opens a new one.
		if (database != null) {
			database.close();
		}
		super.onDestroyView();
	}

	//dan ini untuk start fragment
	@Override
	public void onResume(){
		// Re-requests the options menu each time the fragment resumes.
		setHasOptionsMenu(true);
		super.onResume();
	}


}
