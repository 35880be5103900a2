/*
 * Lets the user pick up to five cities for a filter from three linked views: a "my city" row, a
 * list of popular cities, and an expandable list of all cities grouped by province. A city is
 * identified by the key "name|pId|cId", and the chosen keys live in ListCitys. A toggle in any one
 * view is mirrored into the other two through citySynchronizeSelection. onCreate must wire the
 * views and build both adapters before initCheckBoxState marks the saved selection, because the
 * linkage methods write into those adapters. Confirming writes the keys, joined by "#", to the
 * "filter_citys" preference in "ivy_data".
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.adapter.CityListOtherAdapter;
import com.norvomex.adapter.IssuesAreaListAdapter;
import com.norvomex.dao.CityDao;
import com.norvomex.model.CityModel;
import com.norvomex.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaActivity extends Activity implements View.OnClickListener {
    private Button button_cancel;
    private Button button_sure;
    private RelativeLayout relative_my_city;
    private TextView text_usercity;
    private CheckBox checkbox_my_city;
    private ListView listViewHotCity;
    private ExpandableListView allCityExlist;
    private List<ProvinceModel> allProvinceList;
    private List<CityModel> allCityList;
    private List<CityModel> hotCitysList;
    private List<List<CityModel>> allCityChildList;
    private CityListOtherAdapter hotCitysAdapter;
    private SharedPreferences sharedPreferences;
    private IssuesAreaListAdapter allCityAdapter;
    /**
     * Stored "my_city" value, or empty when none is saved. It is compared for equality with the
     * "name|pId|cId" keys built from list rows, so the my-city row and the list rows only stay
     * linked when the stored value has exactly that form.
     */
    private String myCity = "";
    /**
     * Currently chosen city keys, in the order they were chosen. The my-city entry counts toward
     * the same five-key cap that the click handlers enforce.
     */
    private List<String> ListCitys = new ArrayList<String>();
    /**
     * Launching intent's flags, used as a mode value; confirm writes the preference only when this
     * is 2 or 3.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        sharedPreferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
        flag = getIntent().getFlags();
        init();
        initMyCity();
        CityDao cityDao = new CityDao(getApplicationContext());
        allProvinceList = cityDao.queryAllProvince();
        allCityList = cityDao.queryAllCity();
        hotCitysList = cityDao.queryPopularCity();
        hotCitysAdapter = new CityListOtherAdapter(getApplicationContext(), hotCitysList, 2);
        listViewHotCity.setAdapter(hotCitysAdapter);
        // Group i of allCityChildList belongs to province i of allProvinceList, so the adapter's
        // group and child positions index straight into this list.
        allCityChildList = getChildItem(allProvinceList, allCityList);
        allCityAdapter = new IssuesAreaListAdapter(getApplicationContext(), allProvinceList, allCityChildList, 2);
        allCityExlist.setGroupIndicator(null);
        allCityExlist.setAdapter(allCityAdapter);
        listViewHotCity.setFocusable(false);
        // Runs last because it calls LinkageHotCityList and LinkageAllCityList, which dereference
        // both adapters set above.
        initCheckBoxState();
    }

    /**
     * 初始化我所在城市
     */
    private void initMyCity() {
        myCity = sharedPreferences.getString("my_city", "");
        if (!myCity.equals("")) {
            // split takes a regex, so the pipe must be escaped. For example, "X|3|17" shows "X".
            String[] cityName = myCity.split("\\|");
            text_usercity.setText(cityName[0]);
        }
    }

    private void initCheckBoxState() {
        String[] selectCitys;
        String userarea = sharedPreferences.getString("filter_citys", "");
        // With no saved filter, the selection starts as the user's own city alone, and the my-city
        // box is checked.
        if (userarea.equals("")) {
            ListCitys.add(myCity);
            checkbox_my_city.setChecked(true);
            selectCitys = new String[]{myCity};
        } else {
            // Saved keys are "#"-joined, as written by onClick. For example, "A|1|2#B|1|5" yields
            // two keys, and the my-city box is checked if either equals myCity.
            selectCitys = userarea.split("#");
            for (int i = 0; i < selectCitys.length; i++) {
                ListCitys.add(selectCitys[i]);
                if (selectCitys[i].equals(myCity)) {
                    checkbox_my_city.setChecked(true);
                }
            }
        }
        // Marks every row whose key is in selectCitys as selected in both lists, then redraws
        // them.
        LinkageHotCityList(true, selectCitys);
        LinkageAllCityList(true, selectCitys);
    }

    private void init() {
        button_cancel = (Button) findViewById(R.id.button_no);
        button_cancel.setOnClickListener(this);
        button_sure = (Button) findViewById(R.id.button_sure);
        button_sure.setOnClickListener(this);
        relative_my_city = (RelativeLayout) findViewById(R.id.relative_my_city);
        relative_my_city.setOnClickListener(this);
        text_usercity = (TextView) findViewById(R.id.text_usercity);
        checkbox_my_city = (CheckBox) findViewById(R.id.checkbox_my_city);
        listViewHotCity = (ListView) findViewById(R.id.list_popular_city);
        listViewHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's checkbox holds its current shown state, which decides whether this
                // click selects or deselects.
                CityListOtherAdapter.ViewHolder holder = (CityListOtherAdapter.ViewHolder) view.getTag();
                CityModel cityModel = hotCitysList.get(position);
                String city = cityModel.getcName() + "|"
                        + cityModel.getpId() + "|" + cityModel.getcId();
                if (!holder.cb.isChecked()) { // 条目没有选择，要选择操作
                    // The cap counts every chosen key, including the my-city entry, since all
                    // views share ListCitys.
                    if (ListCitys.size() < 5) {
                        if (!ListCitys.contains(city)) {
                            ListCitys.add(city);
                            // Type 1 means the change came from the popular list, so only the
                            // my-city box and the full list are updated here; the popular row
                            // itself is toggled just below.
                            citySynchronizeSelection(city, true, 1);
                            holder.cb.toggle();
                            // Records the new state in the adapter's map by position, so the row
                            // keeps it when the list redraws.
                            CityListOtherAdapter.getIsSelected().put(position, holder.cb.isChecked());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.select_up_to_5_city), Toast.LENGTH_LONG)
                                .show();
                    }
                } else {// 取消选择
                    if (ListCitys.contains(city)) {
                        ListCitys.remove(city);
                        citySynchronizeSelection(city, false, 1);
                        holder.cb.toggle();
                        CityListOtherAdapter.getIsSelected().put(position, holder.cb.isChecked());
                    }
                }
            }
        });
        allCityExlist = (ExpandableListView) findViewById(R.id.exlist_area);
        allCityExlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                IssuesAreaListAdapter.ViewHolder holder = (IssuesAreaListAdapter.ViewHolder) v.getTag();
                // The adapter was built from allCityChildList, so its group and child positions
                // index it directly.
                CityModel cityModel = allCityChildList.get(groupPosition).get(childPosition);
                String city = cityModel.getcName() + "|"
                        + cityModel.getpId() + "|" + cityModel.getcId();
                if (!holder.cb.isChecked()) { // 条目没有选择，要选择操作
                    if (ListCitys.size() < 5) {
                        if (!ListCitys.contains(city)) {
                            ListCitys.add(city);
                            // Type 2 means the change came from the full list, so the my-city box
                            // and the popular list are updated.
                            citySynchronizeSelection(city, true, 2);
                            holder.cb.toggle();
                            IssuesAreaListAdapter.setIsSelected(groupPosition, childPosition, holder.cb.isChecked());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "已经选择5个了,不能再多了", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {// 取消选择
                    if (ListCitys.contains(city)) {
                        ListCitys.remove(city);
                        citySynchronizeSelection(city, false, 2);
                        holder.cb.toggle();
                        IssuesAreaListAdapter.setIsSelected(groupPosition, childPosition, holder.cb.isChecked());
                    }
                }
                // Returns false, so the click is reported as not consumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_no:
                finish();
                break;
            case R.id.button_sure:
                // An empty selection is refused with a toast, and the screen stays open.
                if (ListCitys.size() != 0) {
                    StringBuffer sb = new StringBuffer();
                    // Joins the keys with "#" and no trailing separator. For example, [A, B]
                    // becomes "A#B", the form initCheckBoxState splits.
                    for (int i = 0; i < ListCitys.size(); i++) {
                        if (i != ListCitys.size() - 1) {
                            sb.append(ListCitys.get(i)).append("#");
                        } else {
                            sb.append(ListCitys.get(i));
                        }
                    }
                    // Only flags 2 and 3 persist the selection; any other flag closes the screen
                    // without saving.
                    if (flag == 2) {
                        sharedPreferences.edit()
                                .putString("filter_citys", sb.toString())
                                .commit();
                    } else if (flag == 3) {
                        sharedPreferences.edit()
                                .putString("filter_citys", sb.toString())
                                .commit();
                    }
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "最少选择一个吧", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.relative_my_city:
                // Unchecking removes myCity and clears its rows in both lists; type 0 updates the
                // popular list and the full list.
                if (checkbox_my_city.isChecked()) {
                    checkbox_my_city.setChecked(false);
                    if (ListCitys.contains(myCity)) {
                        ListCitys.remove(myCity);
                        citySynchronizeSelection(myCity, false, 0);
                    }
                } else {
                    // Adding is refused at five chosen keys, the same limit the lists use.
                    if (ListCitys.size() < 5) {
                        checkbox_my_city.setChecked(true);
                        if (!ListCitys.contains(myCity)) {
                            ListCitys.add(myCity);
                            citySynchronizeSelection(myCity, true, 0);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "已经选择5个了,不能再多了", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Splitting on "#" turns one key into a one-element array, the form the linkage methods take.
     * The type names the view the change came from (0 my-city row, 1 popular list, 2 full list),
     * and only the other two views are updated.
     */
    private void citySynchronizeSelection(String city, boolean isCheck, int type) {
        String[] selectCitys = city.split("#");
        switch (type) {
            case 0:
                LinkageHotCityList(isCheck, selectCitys);
                LinkageAllCityList(isCheck, selectCitys);
                break;
            case 1:
                LinkageMycity(city, isCheck);
                LinkageAllCityList(isCheck, selectCitys);
                break;
            case 2:
                LinkageMycity(city, isCheck);
                LinkageHotCityList(isCheck, selectCitys);
                break;
            default:
                break;
        }
    }

    public void LinkageMycity(String city, boolean isCheck) {
        // Only an exact match with the stored my-city key moves the checkbox.
        if (city.equals(myCity)) {
            checkbox_my_city.setChecked(isCheck);
        }
    }

    /**
     * Rebuilds each popular row's key and sets its adapter state when it appears in selectCitys. A
     * key that is not in this list changes nothing, and rows that do not match keep their state.
     */
    private void LinkageHotCityList(boolean isCheck, String[] selectCitys) {
        for (int i = 0; i < hotCitysList.size(); i++) {
            CityModel cityModel = hotCitysList.get(i);
            String tepCity = cityModel.getcName() + "|"
                    + cityModel.getpId() + "|" + cityModel.getcId();
            for (int j = 0; j < selectCitys.length; j++) {
                if (selectCitys[j].equals(tepCity)) {
                    CityListOtherAdapter.getIsSelected().put(i, isCheck);
                }
            }
        }
        // Redraws rows from the updated selection map.
        hotCitysAdapter.notifyDataSetChanged();
    }

    /**
     * Same matching as the popular list, walking every province group and each of its cities, and
     * storing the state by group and child position.
     */
    private void LinkageAllCityList(boolean isCheck, String[] selectCitys) {
        for (int i = 0; i < allCityChildList.size(); i++) {
            for (int j = 0; j < allCityChildList.get(i).size(); j++) {
                CityModel cityModel = allCityChildList.get(i).get(j);
                String tepCity = cityModel.getcName() + "|"
                        + cityModel.getpId() + "|" + cityModel.getcId();
                for (int k = 0; k < selectCitys.length; k++) {
                    if (selectCitys[k].equals(tepCity)) {
                        IssuesAreaListAdapter.setIsSelected(i, j, isCheck);
                    }
                }
            }
        }
        allCityAdapter.notifyDataSetChanged();
    }



    /**
     * Groups cities under provinces by comparing each city's pId with the province's ipId, keeping
     * cityModels order. A province with no cities still gets an empty list, so group indices stay
     * aligned with provinceModels. Cities whose pId matches no province are left out. The cost is
     * provinces × cities.
     */
    private List<List<CityModel>> getChildItem(List<ProvinceModel> provinceModels,
                                               List<CityModel> cityModels) {
        List<List<CityModel>> cLists = new ArrayList<List<CityModel>>();
        for (int i = 0; i < provinceModels.size(); i++) {
            List<CityModel> list = new ArrayList<CityModel>();
            for (int j = 0; j < cityModels.size(); j++) {
                if (cityModels.get(j).getpId() == provinceModels.get(i).getIpId()) {
                    list.add(cityModels.get(j));
                }
            }
            cLists.add(list);
        }
        return cLists;
    }

}
