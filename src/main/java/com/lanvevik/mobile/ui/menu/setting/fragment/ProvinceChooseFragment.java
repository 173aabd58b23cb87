/*
 * Shows a fixed list of one-character province abbreviations. When one is tapped, it sends that
 * value as a BasicEvent named UPDATE_PROVINCE through BasicEventDispatcher and then closes itself
 * with popModalFragment. initComp copies the array into list and binds a ProvinceAdapter over it.
 * initListener relies on the ListView that initComp found, and the click handler reads from the
 * same list by position.
 */
package com.lanvevik.mobile.ui.menu.setting.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.menu.setting.adapter.ProvinceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProvinceChooseFragment extends LanvevikFragment
{
    /**
     * Event name that receivers match on; the chosen abbreviation travels as the event data.
     */
    public static String UPDATE_PROVINCE = "UPDATE_PROVINCE";

    @Override protected int create ()
    {
        return R.layout.fragment_province_choose;
    }

    private ListView listview;

    private ProvinceAdapter adapter;

    private final String[] mProvinces = { "京", "津", "粤", "渝", "沪", "冀", "晋", "辽", "吉", "黑", "苏", "浙", "皖", "闽",
                                         "赣", "鲁", "豫", "鄂", "湘", "琼", "川", "云", "贵", "陕", "甘", "青", "蒙", "桂",
                                         "宁", "新", "藏" };

    private List<String> list = new ArrayList<String>();

    @Override protected void initComp ()
    {
        for(String s : mProvinces)
        {
            list.add(s);
        }

        listview = (ListView)(super.v.findViewById(R.id.setting_province_list));

        adapter = new ProvinceAdapter(activity, list);

        listview.setAdapter(adapter);
    }

    @Override protected void initListener ()
    {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes straight into list because the adapter was built over this
                // same list.
                String province = list.get(position);

                BasicEvent e = new BasicEvent(UPDATE_PROVINCE);
                e.setData(province);
                BasicEventDispatcher.dispatcher(e);
                popModalFragment();
            }
        });

    }
}
