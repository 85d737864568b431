/*
 * Shows an advanced search form and returns the user's choices to the calling activity. An area
 * spinner chooses news or life magazine, and on each change it swaps the category spinner's
 * adapter and shows or hides the newspaper spinner. Two Calendar objects hold the date range: the
 * calendar-button listeners change them in place, and the search button reads them back. Search
 * checks the keyword and the date order, writes the selections into a result Intent under the
 * PARAM_ keys and finishes with RESULT_OK, while the close button finishes with RESULT_CANCELED.
 */
package com.torvino.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.model.Menu;
import com.torvino.util.MenuHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.lorrerex.library.base.BaseActivity;

public class AdvanceSearchActivity extends BaseActivity {



    /**
     * Positions 0 and 1 map to NEWS and LIFEMAG. The labels array and the switch must stay in the
     * same order, and any other position gives null.
     */
    public class AreaAdapter extends BaseAdapter {
        String[] values = {getString(R.string.today_news), getString(R.string.life_mag)};
        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public API.SearchType getItem(int position) {
            API.SearchType t = null;
            switch (position) {
                case 0: {
                    t = API.SearchType.NEWS;
                    break;
                }
                case 1: {
                    t = API.SearchType.LIFEMAG;
                    break;
                }
            }
            return t;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_advance_search, null);
            }
            TextView tv = convertView.findViewById(R.id.item_text);
            tv.setText(values[position]);
            return convertView;
        }
    }

    /**
     * Position 0 is the latest option. The search handler turns that position into PARAM_SORT true
     * and every other position into false.
     */
    public class SortAdapter extends BaseAdapter {
        String[] values = {getString(R.string.latest), getString(R.string.no_sort)};
        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public String getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_advance_search, null);
            }
            TextView tv = convertView.findViewById(R.id.item_text);
            tv.setText(getItem(position));
            return convertView;
        }
    }

    /**
     * Keeps its own copy of the menu list, so later additions to or removals from the list passed
     * in do not show in the spinner.
     */
    public class MenuAdapter extends BaseAdapter {
        List<Menu> menuList = new ArrayList<Menu>();
        public MenuAdapter(List<Menu> menuList) {
            setData(menuList);
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        /**
         * Being final, it cannot be overridden, so the constructor's call always runs this code.
         * Clear then addAll replaces the contents, and a null list throws from addAll after the
         * clear.
         */
        public final void setData(List<Menu> menuList) {
            this.menuList.clear();
            this.menuList.addAll(menuList);
        }

        @Override
        public Menu getItem(int position) {
            return menuList.get(position);
        }

        /**
         * Returns the item's own id rather than its position, so ids follow the menu data.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_advance_search, null);
            }
            TextView tv = convertView.findViewById(R.id.item_text);
            tv.setText(getItem(position).getName());
            return convertView;
        }
    }
    public static final int ADVANCE_SEARCH_REQ_CODE = 65535;
    /**
     * Keys under which the search handler stores its result extras; PARAM_DATE_FROM and
     * PARAM_DATE_TO hold Calendar objects and PARAM_AREA holds a SearchType.
     */
    public static final String PARAM_SORT = "PARAM_SORT";
    public static final String PARAM_AREA = "PARAM_AREA";
    public static final String PARAM_DATE_FROM = "PARAM_DATE_FROM";
    public static final String PARAM_DATE_TO = "PARAM_DATE_TO";
    public static final String PARAM_KEYWORD = "PARAM_KEYWORD";
    public static final String DATE_FORMAT_PATTERN = "MM/dd/yyyy";
    /**
     * Formats the dates shown beside the calendar buttons, padding month and day to two digits.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_PATTERN);
    public static final String PARAM_CATEGORY = "PARAM_CATEGORY";
    public static final String PARAM_PAPER = "PARAM_PAPER";
    public static final String PARAM_PAPER_CATEGORY = "PARAM_PAPER_CATEGORY";

    private ImageButton closeBtn;
    private Spinner sortSpinner;
    private Spinner areaSpinner;
    private Spinner categorySpinner;
    private Spinner paperSpinner;
    private TextView paperLabel;
    private Spinner paperCategorySpinner;

    private ImageButton dateFromImageBtn;
    private ImageButton dateToImageBtn;
    private TextView dateFromText;
    private TextView dateToText;
    private EditText keywordText;
    private Button searchBtn;

    private List<Menu> todayNewsMenu;
    private List<Menu> lifemagMenu;
    private List<Menu> newsPaperMenu;
    private MenuAdapter todayNewsCategoryMenuAdapter;
    private MenuAdapter lifeMagCategoryMenuAdapter;
    private MenuAdapter newsPaperMenuAdapter;

    /**
     * Both start from Calendar.getInstance in onCreate, so they keep the current time of day. The
     * date picker only replaces year, month and day, which matters for the order check in the
     * search handler.
     */
    private Calendar dateFrom;
    private Calendar dateTo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);
        closeBtn = findViewById(R.id.advance_search_close_btn);
        sortSpinner = findViewById(R.id.advance_search_sort_spinner);
        areaSpinner = findViewById(R.id.advance_search_area_spinner);
        categorySpinner = findViewById(R.id.advance_search_category_spinner);
        paperSpinner = findViewById(R.id.advance_search_paper_spinner);
        paperLabel = findViewById(R.id.advance_search_paper_label);
        paperCategorySpinner = findViewById(R.id.advance_search_paper_category_spinner);
        dateFromImageBtn = findViewById(R.id.advance_search_date_from_image_btn);
        dateToImageBtn = findViewById(R.id.advance_search_date_to_image_btn);
        dateFromText = findViewById(R.id.advance_search_date_form_datepicker);
        dateToText = findViewById(R.id.advance_search_date_to_datepicker);
        keywordText = findViewById(R.id.advance_search_keyword_text);
        searchBtn = findViewById(R.id.advance_search_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("KeywordText", String.valueOf(keywordText.getText()));
                // An empty keyword shows a dialog and leaves the form open without setting a
                // result.
                if ("".equals(keywordText.getText().toString()) || keywordText.getText() == null) {
                    showMessageDialog(getString(R.string.please_input_keyword));
                    return;
                }
                // compareTo compares full instants. Because dateFrom is created a moment before
                // dateTo and both keep that time of day, picking the same day for both passes. A
                // from-date one day after the to-date is rejected.
                if (dateFrom.compareTo(dateTo) > 0) {
                    showMessageDialog(getString(R.string.search_date_input_invalid));
                } else {
                    Intent resultIntent = new Intent();
                    if (sortSpinner.getSelectedItemPosition() == 0) {
                        resultIntent.putExtra(PARAM_SORT, Boolean.TRUE);
                    } else {
                        resultIntent.putExtra(PARAM_SORT, Boolean.FALSE);
                    }
                    // The selected Menu is stored whatever the area is, and the cast requires the
                    // Menu items to be Serializable.
                    resultIntent.putExtra(PARAM_CATEGORY, (Serializable) categorySpinner.getSelectedItem());
                    // Only news results carry PARAM_PAPER, so a life-magazine result has no paper
                    // extra.
                    if (areaSpinner.getSelectedItemPosition() == 0) {
                        resultIntent.putExtra(PARAM_AREA, API.SearchType.NEWS);
                        resultIntent.putExtra(PARAM_PAPER, (Serializable) paperSpinner.getSelectedItem());
                    } else {
                        resultIntent.putExtra(PARAM_AREA, API.SearchType.LIFEMAG);
                    }
                    // Stores the same Calendar objects the date pickers edited, as Serializable
                    // extras.
                    resultIntent.putExtra(PARAM_DATE_FROM, dateFrom);
                    resultIntent.putExtra(PARAM_DATE_TO, dateTo);
                    resultIntent.putExtra(PARAM_KEYWORD, String.valueOf(keywordText.getText()));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

        sortSpinner.setAdapter(new SortAdapter());
        areaSpinner.setAdapter(new AreaAdapter());
        // Each selection swaps in the matching category adapter, so the category spinner lists the
        // menu of the chosen area. Position 0 must stay news to match AreaAdapter.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    categorySpinner.setAdapter(todayNewsCategoryMenuAdapter);
                    paperSpinner.setVisibility(View.VISIBLE);
                    paperLabel.setVisibility(View.VISIBLE);
                } else {
                    categorySpinner.setAdapter(lifeMagCategoryMenuAdapter);
                    paperSpinner.setVisibility(View.GONE);
                    paperLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // All three menus come from MenuHelper, and each is wrapped in its own MenuAdapter so the
        // area switch can swap adapters without rebuilding them.
        todayNewsMenu = MenuHelper.getTodayNewsMenu(this);
        lifemagMenu = MenuHelper.getLifeMagMenu(this);
        newsPaperMenu = MenuHelper.getNewsPaperMenu(this);

        todayNewsCategoryMenuAdapter = new MenuAdapter(todayNewsMenu);
        lifeMagCategoryMenuAdapter = new MenuAdapter(lifemagMenu);

        // News is position 0 of the area spinner, so its categories are set before any selection
        // event.
        categorySpinner.setAdapter(todayNewsCategoryMenuAdapter);

        newsPaperMenuAdapter = new MenuAdapter(newsPaperMenu);
        paperSpinner.setAdapter(newsPaperMenuAdapter);

        // The default range runs from 15 days before now to 15 days after, a 30-day window centred
        // on today.
        dateFrom = Calendar.getInstance();
        dateFrom.add(Calendar.DAY_OF_MONTH, -15);

        dateTo = Calendar.getInstance();
        dateTo.add(Calendar.DAY_OF_MONTH, 15);

        dateFromText.setText(DATE_FORMAT.format(dateFrom.getTime()));
        dateToText.setText(DATE_FORMAT.format(dateTo.getTime()));

        // Each listener holds the same Calendar and TextView used here, so a picked date updates
        // both the label and the field the search handler reads.
        dateFromImageBtn.setOnClickListener(new OnCalendarButtonClicker(dateFrom, dateFromText));
        dateToImageBtn.setOnClickListener(new OnCalendarButtonClicker(dateTo, dateToText));
    }

    /**
     * Opens a date picker seeded from its Calendar. On confirmation it writes the picked day back
     * into that same object and refreshes its label.
     */
    private class OnCalendarButtonClicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
        private Calendar date;
        private TextView dateText;
        public OnCalendarButtonClicker(Calendar c, TextView textView) {
            this.date = c;
            this.dateText = textView;
        }
        @Override
        public void onClick(View v) {
            // Month values go to the picker and come back without any offset, so the picker must
            // use the same month numbering as Calendar.MONTH.
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            dpd.show(getFragmentManager(), getString(R.string.select_date));
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day are set. Hours, minutes and milliseconds stay as they were,
            // which keeps the from/to order check consistent for same-day ranges.
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, monthOfYear);
            date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateText.setText(DATE_FORMAT.format(date.getTime()));
        }
    }

    /**
     * Shows msg with a single confirm button. Its null listener means a tap only dismisses the
     * dialog.
     */
    public void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.confirm, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
