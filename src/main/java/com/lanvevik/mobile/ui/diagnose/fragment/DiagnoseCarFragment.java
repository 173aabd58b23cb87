/*
 * Shows the progress of a vehicle diagnosis. A status callback reports STATUS_START with the check
 * items and the current index; the fragment then refreshes the list, scrolls to the current item
 * and shows its name. The cancel button asks an injected DiagnoseRequest to switch to
 * STATUS_PAUSE. setDiagnoseRequest must be called before cancelling has any effect.
 */
package com.lanvevik.mobile.ui.diagnose.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.diagnose.DiagnoseRequest;
import com.lanvevik.mobile.ui.diagnose.DiagnoseStatusChangeListener;
import com.lanvevik.mobile.ui.diagnose.adapter.DiagnodeCarAdapter;
import com.lanvevik.mobile.ui.diagnose.dao.DiagnodeCheckItem;
import com.lanvevik.service.response.DiagnosisCarResponse;

import java.util.List;

public class DiagnoseCarFragment extends LanvevikFragment implements DiagnoseStatusChangeListener, View.OnClickListener{
    ListView listView;
    TextView checkItemName;
    DiagnodeCarAdapter adapter;
    Button cancleButton;
    DiagnoseRequest diagnoseRequest;

    @Override
    protected int create() {
        return R.layout.diagnose_car_fragment;
    }

    @Override
    protected void initComp() {
        listView = (ListView) v.findViewById(R.id.list_view);
        checkItemName = (TextView) v.findViewById(R.id.check_item_name);
        cancleButton = (Button) v.findViewById(R.id.cancle);
        cancleButton.setOnClickListener(this);
        // Created here, but attached to the list only on the first status update.
        adapter = new DiagnodeCarAdapter(activity);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void statusChanger(int status, List<DiagnodeCheckItem> diagnodeCheckItems, int currentItem, DiagnosisCarResponse diagnosis) {
        // getResources() throws on a detached fragment, so callbacks that arrive after detaching
        // are dropped. Any status other than STATUS_START is ignored.
        if (isAdded()) {
            switch (status){
                // diagnosing in progress
                case DiagnoseStatusChangeListener.STATUS_START:
                    updateListView(diagnodeCheckItems, currentItem);
                    listView.smoothScrollToPosition(currentItem);
                    // currentItem must be a valid index into diagnodeCheckItems. replace removes
                    // every occurrence of the marker text from the displayed name, not just a
                    // trailing one.
                    checkItemName.setText(getResources().getString(R.string.diagnose_item_name, diagnodeCheckItems.get(currentItem).getName().replace("（子错误）", "")));
                    break;
            }
        }
        
    }

    private void updateListView(List<DiagnodeCheckItem> diagnodeCheckItems, int currentItem) {
        if (listView != null) {
            // Attaches the adapter once; later calls only pass the new items to it.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            adapter.updateDataChange(diagnodeCheckItems);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                // With no request injected, the click does nothing.
                if (diagnoseRequest != null) {
                    // request cancelling the diagnosis
                    diagnoseRequest.requestDiagnoseByStatus(DiagnoseStatusChangeListener.STATUS_PAUSE);
                }
                break;
        }
    }

    public void setDiagnoseRequest(DiagnoseRequest diagnoseRequest) {
        this.diagnoseRequest = diagnoseRequest;
    }
}
