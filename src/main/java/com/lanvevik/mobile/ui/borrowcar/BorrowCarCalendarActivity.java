/*
 * Shows the user's borrow records as date ranges on a calendar. Each time the screen starts,
 * requestList sends ListByCarRequest with the stored token and two empty strings. updateCalendar
 * turns each returned record's byDate and endDate into a SelectDate and passes the whole list to
 * calendarView.refreshCalendar. The right button opens the list history screen.
 */
package com.lanvevik.mobile.ui.borrowcar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.borrowcar.widget.ExtendedCalendarView;
import com.lanvevik.mobile.ui.borrowcar.widget.MonthDay;
import com.lanvevik.mobile.ui.borrowcar.widget.SelectDate;
import com.lanvevik.service.request.ListByCarRequest;
import com.lanvevik.service.response.ListByCarResponse;
import com.lanvevik.service.service.ListByCarService;

import java.util.ArrayList;
import java.util.List;

public class BorrowCarCalendarActivity extends LanvevikActivity {

    String mToken;

    ExtendedCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borrow_car_calendar_activity);
        setTitle("借车日历");

        isDisplayProgressByHttpRequest(false);

        navigationBar.rightBtn.setText("列表");
        navigationBar.displayRightButton();

        mToken = UserModule.getInstance().loginResponse.token;

        navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pushActivity(BorrowCarHistoryActivity.class);
            }
        });
        // Bound in onCreate, so it exists before onStart's request can complete.
        calendarView = (ExtendedCalendarView)findViewById(R.id.calendar_view);
    }

    /**
     * Skips the update on a null result or when validationUser rejects the returnCode.
     */
    private void requestList() {
        displayProgressBar();

        async(new IBasicAsyncTask() {

            @Override
            public void callback(Object result) {

                hiddenProgressBar();

                if (result == null)
                    return;

                ListByCarResponse response = (ListByCarResponse)result;

                if(validationUser(response.returnCode))
                    updateCalendar(response);
            }
        }, new ListByCarRequest(mToken, "", ""), new ListByCarService());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Placed in onStart rather than onCreate, so coming back from the list screen reloads the
        // calendar.
        requestList();
    }


    void updateCalendar(ListByCarResponse response){

        List<ListByCarResponse.ListByCar> listByCars = response.listByCar;

        List<SelectDate> monthDays = new ArrayList<SelectDate>();

        for(int i = 0; i < listByCars.size(); i++){
            ListByCarResponse.ListByCar listByCar = listByCars.get(i);

            try{
                // '/' is turned into '-' so both separators split the same way; the first three
                // parts go to MonthDay in order.
                String[] beginDateStrings = listByCar.byDate.replace("/", "-").split("-");
                MonthDay beginDate = new MonthDay(new Integer(beginDateStrings[0]), new Integer(beginDateStrings[1]), new Integer(beginDateStrings[2]));
                String[] endStrings = listByCar.endDate.replace("/", "-").split("-");
                MonthDay endDate = new MonthDay(new Integer(endStrings[0]), new Integer(endStrings[1]), new Integer(endStrings[2])) ;

                SelectDate selectDate = new SelectDate(beginDate, endDate);
                monthDays.add(selectDate);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        Log.e("hl_debug", "monthDays :"+monthDays);
        calendarView.refreshCalendar(monthDays);
    }


}
