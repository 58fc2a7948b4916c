/*
 * Builds the day cells for a month grid and styles each one. The constructor pins monthStart to
 * day 1 and calls refresh, which fills the static dates list with one "yyyy-MM-dd" string per
 * cell, starting with the last days of the previous month. getView turns an entry into a day
 * number, greys out-of-month cells and calls styleDayCell. Because dates is static, all instances
 * share it, and the adapter built or refreshed last decides what every grid reads.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.AttendanceDay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Grid adapter for a month view. It shows whole weeks, padded with days from the previous and next
 * months, and colours each cell from AttendanceDay.entries.
 */
public final class CalendarAdapter extends BaseAdapter {



    /**
     * Steps from the first grid cell forward one day per cell during refresh; after the loop it
     * rests one day past the last cell.
     */
    public GregorianCalendar cellCalendar;
    SimpleDateFormat dateFormat;
    public GregorianCalendar displayMonth;
    int firstDayOfWeek;
    int maxWeeks;
    int prevMonthDays;
    int leadingDays;
    int cellCount;
    String cellDate;
    private Context context;
    String todayString;
    /**
     * Static so the static styleDayCell can read it; every constructor replaces it with a new
     * list.
     */
    public static List<String> dates;
    private GregorianCalendar monthStart;
    private GregorianCalendar today;


    public CalendarAdapter(Context context, GregorianCalendar gregorianCalendar, ArrayList<AttendanceDay> settingsEntries) {
        this.events=settingsEntries;
        dates=new ArrayList<>();
        // Sets the default locale for the whole process. This also governs the SimpleDateFormat
        // instances that styleDayCell builds without a locale.
        Locale.setDefault(Locale.US);
        // monthStart is the caller's calendar object itself, so setting day 1 below also moves the
        // caller's calendar. today is cloned before that and keeps the original day for
        // todayString.
        monthStart = gregorianCalendar;
        today = (GregorianCalendar) gregorianCalendar.clone();
        this.context=context;
        monthStart.set(GregorianCalendar.DAY_OF_MONTH, 1);
        selectedDates = new ArrayList<String>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        todayString = dateFormat.format(today.getTime());
        refresh();
    }

    // moves displayMonth to the previous month and returns its number of days
    private int computePrevMonthDays() {
        // For January, the previous month lies in the prior year, so year, month and day are set
        // together. In the other branch displayMonth is already on day 1, so changing its month
        // cannot spill into a following month.
        if (monthStart.get(GregorianCalendar.MONTH) == monthStart
                .getActualMinimum(GregorianCalendar.MONTH)) {
            displayMonth.set(
                    (monthStart.get(GregorianCalendar.YEAR) - 1),
                    monthStart.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            displayMonth.set(GregorianCalendar.MONTH,
                    monthStart.get(GregorianCalendar.MONTH) - 1);
        }
        return displayMonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }

    private ArrayList<String> selectedDates;


    public ArrayList<AttendanceDay> events;



    /**
     * Colours one cell from every AttendanceDay with the same date; later entries overwrite
     * earlier ones. If the cell's month differs from the entry's month value, the cell turns grey.
     * Otherwise flag "0" gives a fixed colour, and any other flag lets the status code P, L, H, A
     * or N pick the background.
     */
    private static void styleDayCell(View cell, int position, TextView label) {
        // Reset first because cells are recycled; without it, a reused cell would keep the colour
        // of the date it showed before.
        cell.setBackgroundColor(Color.parseColor("#FFFFFF"));
        String eventDateStr ="";
        String eventType ="";
        String selectedMonthStr ="";
        String eventFlag ="";
        for (int i = 0; i < AttendanceDay.entries.size(); i++) {

            AttendanceDay attendaceDetail=AttendanceDay.entries.get(i);

            eventDateStr =attendaceDetail.date;
            eventType =attendaceDetail.status;
            eventFlag =attendaceDetail.flag;
            selectedMonthStr=attendaceDetail.month;

            // Guards against a position past the end of the shared list, which another adapter may
            // have refilled with fewer cells.
            if (dates.size()>position) {
                if (dates.get(position).equals(eventDateStr)) {

                    // These formats use the default locale, which the constructor and refresh set
                    // to US.
                    DateFormat currentDateDF = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat eventDateDF = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat currentMonthF = new SimpleDateFormat("MM");
                    Date selectedDate = null;
                    Date eventDate = null;

                    try {
                        selectedDate = currentDateDF.parse(dates.get(position));
                        eventDate = eventDateDF.parse(eventDateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //compare dates ::
                    String cellMonth =currentMonthF.format(selectedDate);
                    String entryMonth=currentMonthF.format(eventDate);

                    Log.e("date data",cellMonth+" and "+entryMonth+" and selected "+selectedMonthStr);

                    int monthMatched;
                    // selectedMonthStr must use the same two-digit form that "MM" produces, such
                    // as "07". A value of "7" never matches, and the cell goes grey.
                    if (cellMonth.equals(selectedMonthStr)){
                        if (!eventFlag.equals("0")) {
                            // Status codes are matched case-sensitively. A code other than P, L,
                            // H, A or N leaves the white background set at the start.
                            if (eventType.equals("P")) {

                                Log.e("present..", eventDateStr);
                                cell.setBackgroundResource(R.drawable.std_present);
                            } else if (eventType.equals("L")) {


                                Log.e("Leave..", eventDateStr);

                                cell.setBackgroundResource(R.drawable.fasival);
                            } else if (eventType.equals("H")) {
                                Log.e("Holiday..", eventDateStr);

                                cell.setBackgroundResource(R.drawable.std_live);
                            } else if (eventType.equals("A")) {
                                Log.e("Absent..", eventDateStr);

                                cell.setBackgroundResource(R.drawable.std_absent);
                            } else if (eventType.equals("N")) {
                                Log.e("Not..", eventDateStr);

                                cell.setBackgroundColor(Color.parseColor("#BDBDBD"));
                            }
                        }
                        else {
                            cell.setBackgroundColor(Color.parseColor("#E64A19"));
                        }
                        monthMatched = 1;
                    }
                    else {

                        Log.e("else mai..", "");
                        cell.setBackgroundColor(Color.parseColor("#BDBDBD"));
                        monthMatched = 0;

                    }


                    Log.e("else mai..",String.valueOf(monthMatched));


                }
                // Runs on every loop pass once the position is in range, whether or not the date
                // matched. So when entries is not empty, the label ends up white, including on
                // cells that getView greyed.
                label.setTextColor(Color.WHITE);
            }



            }



    }


    /**
     * Needs monthStart on day 1 and dateFormat created; the constructor does both before calling
     * it. It clears selectedDates and dates in place, so any reference to the old list sees it
     * emptied.
     */
    public void refresh() {
        selectedDates.clear();
        dates.clear();
        Locale.setDefault(Locale.US);
        displayMonth = (GregorianCalendar) monthStart.clone();
        firstDayOfWeek = monthStart.get(GregorianCalendar.DAY_OF_WEEK);
        maxWeeks = monthStart
                .getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // Only whole weeks are shown: a month spanning 5 weeks gives 35 cells, and one spanning 6
        // weeks gives 42.
        cellCount = maxWeeks * 7;
        prevMonthDays = computePrevMonthDays();
        // Example: if the 1st is a Wednesday (DAY_OF_WEEK 4) and the previous month has 30 days,
        // leadingDays = 30 - 3 = 27. The grid then starts on day 28, and the 1st lands in cell 3,
        // the Wednesday column of a Sunday-first week.
        leadingDays = prevMonthDays - (firstDayOfWeek - 1);
        cellCalendar = (GregorianCalendar) displayMonth.clone();
        // the grid starts with the trailing days of the previous month
        cellCalendar.set(GregorianCalendar.DAY_OF_MONTH, leadingDays + 1);
        for (int i = 0; i < cellCount; i++) {
            cellDate = (dateFormat.format(cellCalendar.getTime()));
            // Adding one day at a time lets the calendar roll across month and year ends, so the
            // trailing cells get the next month's dates.
            cellCalendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
            dates.add(cellDate);
        }
    }


    /**
     * Counts the shared dates list, which holds maxWeeks * 7 entries after refresh.
     */
    public int getCount() {
        return this.dates.size();

    }

    /**
     * Returns the position itself, boxed, rather than the date string.
     */
    public Object getItem(int index) {
        return index;
    }


    public long getItemId(int index) {
        return (long) index;
    }


    /**
     * Reuses sourceCell when one is given. Inflating with a null root drops the layout parameters
     * declared on the root of cal_item.
     */
    public View getView(int index, View sourceCell, ViewGroup container) {
        if (sourceCell == null) {
            sourceCell = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cal_item, null);
        }
        TextView dayIndicator = (TextView) sourceCell.findViewById(R.id.date);
        // Takes the day part after the second dash and strips its leading zeros, so "05" shows as
        // "5".
        String dayText = ((String) this.dates.get(index)).split("-")[2].replaceFirst("^0*", "");
        // days belonging to the previous or next month are greyed out
        if ((Integer.parseInt(dayText) > 1 && index < this.firstDayOfWeek) || (Integer.parseInt(dayText) < 7 && index > 28)) {
            // Example with firstDayOfWeek 4: cells 0 to 2 hold days 28 to 30, which are above 1 at
            // an index below 4, so they are greyed. Cell 3 holds day 1 and stays white. In the
            // last row, days 1 to 6 at an index above 28 are greyed.
            dayIndicator.setTextColor(Color.GRAY);
            dayIndicator.setClickable(false);
            dayIndicator.setFocusable(false);
        } else {
            dayIndicator.setTextColor(Color.WHITE);
        }
        if (((String) this.dates.get(index)).equals(this.todayString)) {
            sourceCell.setBackgroundColor(Color.parseColor("#343434"));
        } else {
            sourceCell.setBackgroundColor(Color.parseColor("#343434"));
        }
        dayIndicator.setText(dayText);
        ((String) this.dates.get(index)).length();
        int i = String.valueOf(this.monthStart.get(2) + 1).length();
        // Runs last, so its background (first reset to white, then possibly an attendance style)
        // replaces the one set above.
        CalendarAdapter.styleDayCell(sourceCell, index, dayIndicator);
        return sourceCell;
    }


}
