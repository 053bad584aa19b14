/*
 * Shows capital entries as a list backed by ModalRepository, with totals, a choice of time window,
 * add, edit and delete dialogs, and a search box. initViews wires the views and listeners and then
 * calls loadData. loadData pulls string rows from the repository, rebuilds the shared
 * pembelianList that the adapter displays, sums the amounts, and writes the sum, the two getSaldo
 * figures and a title. The form dialog, delete dialog, swipe refresh and search all end by calling
 * loadData again, so the list and totals follow the database. Mode numbers 1 to 7 select the
 * window: today, last 7 days, last 30 days, this month, last month, everything, and a picked range
 * held in startDate and endDate.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PembelianAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.ModalRepository;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pembelian;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ModalActivity extends AppCompatActivity {

	/**
	 * Shared by the filter dialog and the form dialog; updateTitle uses its own instance. Each of
	 * them reassigns it to the current time before use, and the form's date picker both reads and
	 * moves it.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int month = calendar.get(Calendar.MONTH);
	private LayoutInflater layoutInflater;
	private Context context;

	private String datePattern = "dd-MM-yyyy";
	/**
	 * Id of the row being edited, or the string "null" for a new entry. It is passed unchanged to
	 * save and reset to "null" whenever the form dialog closes.
	 */
	private String selectedId = "null";
	private String saldoValue = "0";
	private String currentYear, currentDate, totalValue = "0";
	private String startDay, startYear, endDay, monthName;
	private Integer startMonth, endMonth;
    private String startDate, endDate;

	/**
	 * Used for the form's date field only; the range picker builds its own year-month-day strings
	 * instead.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
	SmoothDateRangePickerFragment dateRangePicker;
	private AppUtils formatter;
	private List<Pembelian> pembelianList = new ArrayList<>();
	ArrayList rows;
	/**
	 * Mode that loadData passes to updateTitle and that the search listener reloads with; 6 means
	 * all entries.
	 */
	private Integer filterMode = 6;
	/**
	 * Read only by the mode 7 branch of updateTitle.
	 */
	private Integer startDayValue = 0,
			startMonthValue=0,
			startYearValue=0,
			endMonthValue=0,
			endYearValue=0,
			endDayValue=0;
	private Boolean dataChanged = false;
	private android.widget.EditText namaEdit, hargaEdit, ketEdit, dateEdit;
	private Button cancelButton, saveButton;
	private SearchView searchView;
	private ModalRepository pembelianDb;
	private RecyclerView recyclerView;
	private LinearLayout noTransLayout;
	private PembelianAdapter adapter;
	private View dialogView;
	private TextView totalText, saldoText, titleText, returnText;
	private SwipeRefreshLayout swipeRefresh;


	/**
	 * Mode 7 queries between startDate and endDate, so those must be set first; any other mode
	 * goes to getByFilter. Each row is a String array of id, name, amount, date and note. The title
	 * is written from filterMode, which first takes setMode; the filter dialog still rewrites
	 * titleText after each call.
	 */
	private void loadData(Integer setMode) {
		rows = setMode == 7 ? pembelianDb.getByDateRange(startDate, endDate) : pembelianDb.getByFilter(setMode);
		filterMode = setMode;

		swipeRefresh.setRefreshing(false);
		pembelianList.clear();
		// rows is already assigned at this point, which updateTitle relies on for its count.
		updateTitle(filterMode);
		long total = 0;

		for (int i = 0; i < rows.size(); i++) {
			String[] currentRow = (String[]) rows.get(i);
			String id = currentRow[0];
			String nama = currentRow[1];
			String hb = formatter.formatNumber(currentRow[2]);
			String tgl = currentRow[3];
			String ket = currentRow[4];
            Pembelian pembelian = new Pembelian(id, nama, hb, tgl, ket);
            pembelianList.add(pembelian);

            // Strips commas, dots and spaces so the raw amount parses as a whole number: "1.500"
            // becomes "1500" and adds 1500. Any other character in the amount makes
            // Long.parseLong throw.
            String hbClr = currentRow[2].replace(",", "").replace(".","").replace(" ", "");
            total = total + Long.parseLong(hbClr);
        }

		// Index 0 of getSaldo goes to the balance text and index 1 to the return text; the
		// repository is queried once for each.
		saldoValue = formatter.formatNumber(pembelianDb.getSaldo()[0]);
		saldoText.setText(saldoValue);

		String returnValue = formatter.formatNumber(pembelianDb.getSaldo()[1]);
		returnText.setText(returnValue);

		totalValue = formatter.formatNumber(String.valueOf(total));
		totalText.setText(totalValue);

		// pembelianList is the list handed to the adapter in initViews, so refilling it in place
		// is what the adapter redraws.
		adapter.notifyDataSetChanged();

	}

	/**
	 * Confirms deletion of one entry. On "Ya" the row is deleted by id and the list is reloaded
	 * with mode 6, so any chosen window is replaced by the full list.
	 */
	private void showDeleteDialog(final String id, String nama, String ket){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView messageText;
        builder.setCancelable(true);
        builder.setMessage("Hapus Modal "+nama+", "+ket+" ?");
        builder.setPositiveButton("Ya",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        pembelianDb.delete(id);
                        dataChanged = true;
                        adapter.notifyDataSetChanged();
                        loadData(6);
                    }
                });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.show();
        // The message view is looked up on the AlertDialog returned from the builder, and its text
        // size is set to 12.
        messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setTextSize(12);
    }

	/**
	 * Rebuilds the title from the current time. Every branch reads rows.size(), so rows must be
	 * loaded before this runs.
	 */
	private void updateTitle(Integer mode) {
		Calendar calendar = Calendar.getInstance();
		currentYear = String.valueOf(calendar.get(Calendar.YEAR));
		endMonth = calendar.get(Calendar.MONTH);
		endDay = String.valueOf(calendar.get(Calendar.DATE));

		switch (mode) {
            case 1:
                titleText.setText("Modal : "+endDay+" "+formatter.getMonthName(endMonth)+" "+currentYear+", Jumlah : "+rows.size());
				break;
            case 2:
				// Calendar.add rolls over month and year. For example, going back 7 days from day
				// 3 of a month lands in the previous month.
				calendar.add(Calendar.DAY_OF_MONTH, -7);
				startYear = String.valueOf(calendar.get(Calendar.YEAR));
				startMonth = calendar.get(Calendar.MONTH);
				startDay = String.valueOf(calendar.get(Calendar.DATE));

				titleText.setText(startDay+" "+formatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+formatter.getShortMonthName(endMonth)+" "+currentYear+", Jumlah : "+rows.size());
				break;
            case 3:
				calendar.add(Calendar.DAY_OF_MONTH, -30);
				startYear = String.valueOf(calendar.get(Calendar.YEAR));
				startMonth = calendar.get(Calendar.MONTH);
				startDay = String.valueOf(calendar.get(Calendar.DATE));

				titleText.setText(startDay+" "+formatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+formatter.getShortMonthName(endMonth)+" "+currentYear+", Jumlah : "+rows.size());
				break;
            case 4:
				month = calendar.get(Calendar.MONTH);
				currentYear = String.valueOf(calendar.get(Calendar.YEAR));
				monthName = formatter.getMonthName(month);
				titleText.setText("Modal : "+monthName+" "+currentYear+", Jumlah : "+rows.size());
				break;
            case 5:
				calendar.add(Calendar.MONTH, -1);
				month = calendar.get(Calendar.MONTH);
				currentYear = String.valueOf(calendar.get(Calendar.YEAR));
				// Uses the previous month's name together with its year.
				monthName = formatter.getMonthName(month);
				titleText.setText("Modal : "+monthName+" "+currentYear+", Jumlah : "+rows.size());
				break;
            case 6:
                titleText.setText("Modal : Sepanjang waktu , Jumlah : "+rows.size());
                break;
			// Reads the start and end value fields, not the startDate and endDate strings.
			case 7:
				titleText.setText(startDayValue+" "
						+formatter.getShortMonthName(startMonthValue)+" "
						+startYearValue+"  s/d  "
						+endDayValue +" "
						+formatter.getShortMonthName(endMonthValue)+" "
						+endYearValue
						+", Jumlah : "+rows.size());
		}
	}

	/**
	 * Must run after setContentView, because every lookup reads the inflated layout. The
	 * repository, formatter, adapter and text views are all set up before the final loadData call,
	 * which needs every one of them.
	 */
	private void initViews() {
		context = this;
		formatter = new AppUtils(context);
		pembelianDb = new ModalRepository(context);

        calendar = Calendar.getInstance();
        currentDate = dateFormat.format(calendar.getTime());

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFormDialog();
			}
		});

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		noTransLayout = (LinearLayout) findViewById(R.id.noTrans);
		totalText = (TextView) findViewById(R.id.tTotPem);
		saldoText = (TextView) findViewById(R.id.tSaldoMo);
		titleText = (TextView) findViewById(R.id.judul);
		returnText = (TextView) findViewById(R.id.tBalikModal);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

		// The adapter gets the same list object that loadData refills, so reloads need no new
		// adapter.
		adapter = new PembelianAdapter(context, pembelianList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new PembelianAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, Pembelian obj, int position) {
				// Rows whose id equals "modalpenjualan" do nothing on tap.
				String thisId = pembelianList.get(position).getId();
				if (!"modalpenjualan".equals(thisId)) {
					// showFormDialog must run first. It inflates a new form and reassigns namaEdit
					// and the other fields, which are then filled from the tapped row. Setting
					// selectedId makes the save update that id instead of adding a new entry.
					showFormDialog();
					// Takes the adapter's current list so that position indexes the list the
					// adapter holds.
					List<Pembelian> pembelianList = adapter.getItems();

					namaEdit.setText(pembelianList.get(position).getNama());
					hargaEdit.setText(pembelianList.get(position).getHb());
					ketEdit.setText(pembelianList.get(position).getKet());
					dateEdit.setText(pembelianList.get(position).getTgl());
					selectedId = pembelianList.get(position).getId();
					saveButton.setText("Update");
				}
			}
		});

		adapter.setOnItemLongClickListener(new PembelianAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, Pembelian obj, int position) {
				// Applies the same "modalpenjualan" exclusion as the tap listener, here guarding
				// the delete dialog.
				if (!"modalpenjualan".equals(pembelianList.get(position).getId())) {
					List<Pembelian> pembelianList = adapter.getItems();
					final String id = pembelianList.get(position).getId();
					final String nama = pembelianList.get(position).getNama();
					final String ket = pembelianList.get(position).getKet();

					showDeleteDialog(id, nama, ket);
				}
			}
		});

        loadData(6);

		// Pulling to refresh always reloads every entry, and loadData stops the spinner.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			    loadData(6);
			}
		});

	}

	/**
	 * Builds a fresh form on each call, so the field and button fields always point at the newest
	 * dialog. The date field starts at today in dd-MM-yyyy and opens a date picker seeded from the
	 * shared calendar.
	 */
	private void showFormDialog() {
        layoutInflater = getLayoutInflater();
        dialogView = layoutInflater.inflate(R.layout.form_modal, null);
        namaEdit = (android.widget.EditText) dialogView.findViewById(R.id.nama);
        hargaEdit = (android.widget.EditText) dialogView.findViewById(R.id.hrgJl);
        ketEdit = (android.widget.EditText) dialogView.findViewById(R.id.ket);
        dateEdit = (android.widget.EditText) dialogView.findViewById(R.id.tgl);
        cancelButton = (Button) dialogView.findViewById(R.id.batal);
        saveButton = (Button) dialogView.findViewById(R.id.simpan);

        calendar = Calendar.getInstance();
        currentDate = dateFormat.format(calendar.getTime());

        namaEdit.requestFocus();

        dateEdit.setText(currentDate);

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writes the picked date into the shared calendar, so reopening the picker starts
                // from the last chosen day.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateEdit.setText(dateFormat.format(calendar.getTime()));
            }
        };

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();

        // Any way of closing the form resets selectedId, so the next form saves as a new entry
        // unless the tap listener sets an id.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedId = "null";
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String namaValue = namaEdit.getText().toString();
                String hargaValue = hargaEdit.getText().toString();
                String ketValue = ketEdit.getText().toString();
                String dateValue = dateEdit.getText().toString();

                // Name and amount are required. The note may be empty, and the date field starts
                // filled.
                if (TextUtils.isEmpty(namaValue)) {
                    namaEdit.setError("Tidak boleh kosong.");
                    namaEdit.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(hargaValue)) {
                    hargaEdit.setError("Tidak boleh kosong.");
                    hargaEdit.requestFocus();
                    return;
                }
                // Removes grouping separators, so "1.500.000" is saved as "1500000".
                hargaValue = hargaValue.replace(".","");
                hargaValue = hargaValue.replace(",","");

                // save runs before dismiss because the dismiss listener resets selectedId. In
                // the reverse order, an edit would be saved with "null".
                pembelianDb.save(namaValue, hargaValue, ketValue, dateValue, selectedId);

                dialog.dismiss();

                recyclerView.removeAllViews();
                // After saving, the reload shows all entries.
                loadData(6);
                selectedId = "null";
                dataChanged = true;
            }
        });
    }

	/**
	 * For the first six choices, item index maps to load mode index+1. The last choice opens the
	 * range picker, which later calls loadData(7). Each branch loads first and then rewrites
	 * titleText, so rows.size() reflects the new query.
	 */
	private void showFilterDialog() {
		CharSequence listItem[] = new CharSequence[]{
				"Hari Ini",
				"7 Hari Terakhir",
				"30 Hari Terakhir",
				"Bulan Ini",
				"Bulan Lalu",
				"Semua",
                "Atur Tanggal"};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Filter Data Modal");
		builder.setItems(listItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Resets the shared calendar and the end-of-range fields to now before any branch
				// shifts them backward.
				calendar = Calendar.getInstance();
				currentYear = String.valueOf(calendar.get(Calendar.YEAR));
				endMonth = calendar.get(Calendar.MONTH);
				endDay = String.valueOf(calendar.get(Calendar.DATE));

                switch (which) {
                    case 0:
                        loadData(1);
                        titleText.setText("Modal : "+endDay+" "+formatter.getMonthName(endMonth)+" "+currentYear+", Jumlah : "+rows.size());
                        break;
                    case 1:
                        loadData(2);
						calendar.add(Calendar.DAY_OF_MONTH, -7);
						startYear = String.valueOf(calendar.get(Calendar.YEAR));
						startMonth = calendar.get(Calendar.MONTH);
						startDay = String.valueOf(calendar.get(Calendar.DATE));

						titleText.setText(startDay+" "+formatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+formatter.getShortMonthName(endMonth)+" "+currentYear+", Jumlah : "+rows.size());
						break;
                    case 2:
						loadData(3);
						calendar.add(Calendar.DAY_OF_MONTH, -30);
						startYear = String.valueOf(calendar.get(Calendar.YEAR));
						startMonth = calendar.get(Calendar.MONTH);
						startDay = String.valueOf(calendar.get(Calendar.DATE));

						titleText.setText(startDay+" "+formatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+formatter.getShortMonthName(endMonth)+" "+currentYear+", Jumlah : "+rows.size());
						break;
                    case 3:
						loadData(4);
						month = calendar.get(Calendar.MONTH);
						currentYear = String.valueOf(calendar.get(Calendar.YEAR));
						monthName = formatter.getMonthName(month);
						titleText.setText("Modal : "+monthName+" "+currentYear+", Jumlah : "+rows.size());
						break;
                    case 4:
						loadData(5);
						calendar.add(Calendar.MONTH, -1);
						month = calendar.get(Calendar.MONTH);
						currentYear = String.valueOf(calendar.get(Calendar.YEAR));
						monthName = formatter.getMonthName(month);
						titleText.setText("Modal : "+monthName+" "+currentYear+", Jumlah : "+rows.size());
						break;
                    case 5:
                        loadData(6);
                        titleText.setText("Modal : Sepanjang waktu , Jumlah : "+rows.size());
                        break;
                    case 6:
                        // Creates the picker fragment before showing it, because dateRangePicker
                        // is null until this runs.
                        showDateRangePicker();
                        dateRangePicker.show(getFragmentManager(), "smoothDateRangePicker");
                }

			}
		});
		builder.show();

	}

	/**
	 * Converts the picked range to year-month-day strings for the repository query. It then loads
	 * mode 7 and writes the title from the raw picked values.
	 */
	private void showDateRangePicker() {
		dateRangePicker = SmoothDateRangePickerFragment.newInstance(
				new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
					@Override
					public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart,
												 int dayStart, int yearEnd, int monthEnd,
												 int dayEnd) {
						// Picker months are zero-based, so monthStart 2 becomes "3" before
						// padTwoDigits.
						String formattedMonth = String.valueOf(monthStart + 1);
						String formattedMonthEnd = String.valueOf(monthEnd + 1);

						String sDay = String.valueOf(dayStart);
						String eDay = String.valueOf(dayEnd);
						// Day numbers under 10 get a leading zero, so 5 becomes "05".
						if (sDay.length() < 2) {
							sDay = "0" + sDay;
						}
						if (eDay.length() < 2) {
							eDay = "0" + eDay;
						}
						startDate =
								String.valueOf(yearStart + "-" + formatter.padTwoDigits(formattedMonth) + "-" + sDay);

						endDate =
								String.valueOf(yearEnd + "-" + formatter.padTwoDigits(formattedMonthEnd) + "-" + eDay);
						startDayValue = dayStart;
						startMonthValue = monthStart;
						startYearValue = yearStart;
						endDayValue = dayEnd;
						endMonthValue = monthEnd;
						endYearValue = yearEnd;
						loadData(7);
						titleText.setText(dayStart + " " + formatter.getShortMonthName(monthStart) + " " + yearStart + "  s/d  " + dayEnd + " " + formatter.getShortMonthName(monthEnd) + " " + yearEnd + ", Jumlah : " + rows.size());
					}
				});
	}

	/**
	 * Inflates the filter menu and the search view. The query listener filters the adapter and
	 * recomputes the total from the items the adapter then holds. On an empty query it reloads
	 * with filterMode.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.filter_pengeluaran, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        //listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // filter recycler view by the query
                adapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        adapter.notifyDataSetChanged();

                        // Applies the same separator stripping as loadData, here to the amount stored in
                        // each Pembelian.
                        List<Pembelian> modalList = adapter.getItems();
                        long total = 0;
                        for (Pembelian modal : modalList) {
                            String hbClr = modal.getHb().replace(",", "").replace(".","").replace(" ", "");
                            total = total + Long.parseLong(hbClr);
                        }
                        totalValue = formatter.formatNumber(String.valueOf(total));
                        totalText.setText(totalValue);
                        updateTitle(filterMode);

                        // Clearing the query reloads from the database, so the list and total no longer
                        // reflect the search.
                        if (query.length() < 1) {
                            loadData(filterMode);
                        }
                    }
                });

                return false;

            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modal);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Toolbar setup runs only when the layout contains one.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setTitle("");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		initViews();
	}

    @Override
    public void finish() {
        super.finish();
    }

    @Override public void onBackPressed() {
        // An expanded search view collapses first, and a second back press leaves the activity.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        if (dataChanged) setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filterData:
                showFilterDialog();
                break;
			// The home button acts as back, then falls through to the default break.
			case android.R.id.home:
				onBackPressed();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
