/*
 * Lets the user choose banks for a filter through three linked controls: a "my banks" row for the
 * banks stored in "my_banks", a "no limit" row, and a list of every bank from BankDao. A bank is
 * keyed "name#id"; filterBanks holds the chosen keys. Confirming saves them "|"-joined to
 * "filter_banks" in "ivy_data", or saves "不限" when no limit is chosen. onCreate sets the adapter
 * and runs initMyBanks before initCheckBoxState, because that method reads the split bank array
 * and marks list rows through the adapter.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.adapter.BanksListAdapter;
import com.norvomex.dao.BankDao;
import com.norvomex.model.BankModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseBanksActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_mybanks;
    /**
     * Raw "my_banks" preference: "name#id" keys separated by "|".
     */
    private String myBanks;
    private TextView text_mybanks;
    private RelativeLayout layout_no_limit;
    private CheckBox checkbox_mybanks;
    private CheckBox checkbox_no_limit;

    private ListView list_banks;

    private SharedPreferences sharedPreferences;

    private Button button_cancel;
    private Button button_sure;

    private List<BankModel> bankModelList;
    /**
     * my_banks split on "|", one bank key per element; stays empty when my_banks is empty.
     */
    private String[] bank = new String[0];
    private BanksListAdapter banksListAdapter;

    /**
     * Chosen bank keys; adds check contains first, so each key appears at most once.
     */
    private List<String> filterBanks = new ArrayList<String>();
    /**
     * Joined value written to "filter_banks"; "不限" means no limit.
     */
    private String filterBank = "";
    /**
     * Launching intent's flags; the saved filter is read and written only for 2 or 3.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_banks);
        sharedPreferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
        flag = getIntent().getFlags();
        init();
        BankDao bankDao = new BankDao(getApplicationContext());
        bankModelList = bankDao.queryAllBank();
        banksListAdapter = new BanksListAdapter(getApplicationContext(), bankModelList);
        list_banks.setAdapter(banksListAdapter);
        list_banks.setFocusable(false);
        initMyBanks();
        initCheckBoxState();
    }

    /**
     * 初始化我所有的银行
     */
    private void initMyBanks() {
        myBanks = sharedPreferences.getString("my_banks", "");
        StringBuffer bankName = new StringBuffer();
        if (!myBanks.equals("")) {
            // For example, "A#1|B#2" gives bank ["A#1", "B#2"], and the label shows "A,B" (the
            // part of each key before "#").
            bank = myBanks.split("\\|");
            for (int i = 0; i < bank.length; i++) {
                String[] name = bank[i].split("#");
                if (i != bank.length - 1) {
                    bankName.append(name[0]).append(",");
                } else {
                    bankName.append(name[0]);
                }
            }
            text_mybanks.setText(bankName.toString());
        }
    }

    /**
     * 初始化选中的银行
     */
    private void initCheckBoxState() {
        String myFilterBanks = null;
        if (flag == 2) {
            // A missing preference defaults to "不限", so a first visit starts with no limit.
            myFilterBanks = sharedPreferences.getString("filter_banks", "不限");
        } else if (flag == 3) {
            myFilterBanks = sharedPreferences.getString("filter_banks", "不限");
        }
        String[] fb = myFilterBanks.split("\\|");
        // An empty saved value means "my banks": every own key is chosen and its list row marked.
        if (myFilterBanks.equals("")) {
            checkbox_mybanks.setChecked(true);
            for (int i = 0; i < bank.length; i++) {
                if (!filterBanks.contains(bank[i])) {
                    filterBanks.add(bank[i]);
                }
            }
            LinkageAllBanks(bank, true);
        } else if (!myFilterBanks.equals("不限")) {
            // unmatchedOwnBanks counts own banks not yet matched; at 0 every own bank is in the
            // saved filter, so my-banks is checked.
            int unmatchedOwnBanks = bank.length;
            // Each saved key is compared with every own bank, and each match lowers the unmatched
            // count.
            for (int i = 0; i < fb.length; i++) {
                for (int j = 0; j < bank.length; j++) {
                    if (fb[i].equals(bank[j])) {
                        // The own bank is added here, so the contains check below skips adding it
                        // a second time.
                        filterBanks.add(bank[j]);
                        unmatchedOwnBanks--;
                    }
                }
                if (!filterBanks.contains(fb[i])) {
                    filterBanks.add(fb[i]);
                }
                // The whole my_banks string equals a single key only when exactly one own bank is
                // stored.
                if (fb[i].equals(myBanks)) {
                    checkbox_mybanks.setChecked(true);
                }
            }
            // For example, with own banks ["A#1", "B#2"], a saved "A#1|C#3" leaves the count at 1
            // and the box unchecked, while "A#1|B#2" brings it to 0 and checks it.
            if (unmatchedOwnBanks == 0) {
                checkbox_mybanks.setChecked(true);
            }
            LinkageAllBanks(fb, true);
        } else {
            // "不限" checks the no-limit box and marks no list rows.
            checkbox_no_limit.setChecked(true);
            filterBank = "不限";
        }
    }

    private void init() {
        button_cancel = (Button) findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(this);
        button_sure = (Button) findViewById(R.id.button_sure);
        button_sure.setOnClickListener(this);
        layout_mybanks = (RelativeLayout) findViewById(R.id.layout_mybanks);
        layout_mybanks.setOnClickListener(this);
        text_mybanks = (TextView) findViewById(R.id.text_mybanks);
        checkbox_mybanks = (CheckBox) findViewById(R.id.checkbox_mybanks);
        layout_no_limit = (RelativeLayout) findViewById(R.id.layout_no_limit);
        layout_no_limit.setOnClickListener(this);
        checkbox_no_limit = (CheckBox) findViewById(R.id.checkbox_no_limit);
        list_banks = (ListView) findViewById(R.id.list_banks);
        list_banks.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_sure:
                // With no-limit unchecked, the chosen keys are saved; an empty selection is saved
                // only when my-banks is checked.
                if (!checkbox_no_limit.isChecked()) {
                    filterBank = "";
                    if (filterBanks.size() > 0) {
                        for (int i = 0; i < filterBanks.size(); i++) {
                            if (i != filterBanks.size() - 1) {
                                // Joins the keys with "|". For example, ["A#1", "B#2"] becomes
                                // "A#1|B#2", matching the split in initCheckBoxState.
                                filterBank = filterBank + filterBanks.get(i) + "|";
                            } else {
                                filterBank = filterBank + filterBanks.get(i);
                            }
                        }
                        if (flag == 2) {
                            sharedPreferences.edit()
                                    .putString("filter_banks", filterBank.toString())
                                    .commit();
                        } else if (flag == 3) {
                            sharedPreferences.edit()
                                    .putString("filter_banks", filterBank.toString())
                                    .commit();
                        }
                    } else {
                        // An empty string is saved, which initCheckBoxState reads back as "select
                        // all own banks".
                        if (checkbox_mybanks.isChecked()) {
                            if (flag == 2) {
                                sharedPreferences.edit()
                                        .putString("filter_banks", filterBank.toString())
                                        .commit();
                            } else if (flag == 3) {
                                sharedPreferences.edit()
                                        .putString("filter_banks", filterBank.toString())
                                        .commit();
                            }
                            finish();
                        }
                        Toast.makeText(getApplicationContext(), "最少选择一个吧", Toast.LENGTH_LONG).show();
                        // Leaving the switch here skips the finish below.
                        break;
                    }
                } else {
                    // No limit clears the chosen keys and saves the literal "不限".
                    filterBank = "不限";
                    filterBanks.clear();
                    if (flag == 2) {
                        sharedPreferences.edit()
                                .putString("filter_banks", filterBank.toString())
                                .commit();
                    } else if (flag == 3) {
                        sharedPreferences.edit()
                                .putString("filter_banks", filterBank.toString())
                                .commit();
                    }
                }
                finish();
                break;
            case R.id.layout_mybanks:
                if (checkbox_mybanks.isChecked()) {// 现在已经选择
                    // Removes each own bank that is currently chosen and clears its list row
                    // through type 0.
                    for (int i = 0; i < bank.length; i++) {
                        if (filterBanks.contains(bank[i])) {
                            checkbox_mybanks.setChecked(false);
                            filterBanks.remove(bank[i]);
                            banksSynchronizeSelection(bank[i], false, 0);
                        }
                    }
                } else {
                    // Checking my-banks turns off no-limit, adds every own bank once, and marks
                    // its row.
                    checkbox_no_limit.setChecked(false);
                    checkbox_mybanks.setChecked(true);
                    for (int i = 0; i < bank.length; i++) {
                        if (!filterBanks.contains(bank[i])) {
                            filterBanks.add(bank[i]);
                        }
                        banksSynchronizeSelection(bank[i], true, 0);
                    }
                }
                break;
            case R.id.layout_no_limit:
                // Clears the chosen keys on either toggle; turning no-limit on also unmarks every
                // list row and unchecks my-banks.
                filterBanks.clear();
                if (checkbox_no_limit.isChecked()) {
                    checkbox_no_limit.setChecked(false);
                } else {
                    checkbox_no_limit.setChecked(true);
                    checkbox_mybanks.setChecked(false);
                    for (int i = 0; i < bankModelList.size(); i++) {
                        BanksListAdapter.getIsSelected().put(i, false);
                    }
                    dataChanged();
                }
                break;
            default:
                break;
        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view,
                                int position, long arg3) {
            checkbox_no_limit.setChecked(false); //当选中银行的时候，不限就要置为false
            BanksListAdapter.ViewHolder holder = (BanksListAdapter.ViewHolder) view.getTag();
            // Toggled first, so isChecked below reads the new state, which the list redraws from.
            holder.cb.toggle();
            BanksListAdapter.getIsSelected().put(position, holder.cb.isChecked());
            BankModel bankModel = bankModelList.get(position);
            // Same "name#id" form as the entries in my_banks, so it can be compared with bank[].
            String bankKey = bankModel.getbName() + "#" + bankModel.getbId();

            if (!holder.cb.isChecked()) {
                // 若果包含在常用的银行集合里则将我的银行选中状态设为false
                for (int i = 0; i < bank.length; i++) {
                    if (bankKey.equals(bank[i])) {
                        checkbox_mybanks.setChecked(false);
                        break;
                    }
                }
                // Removing a key that is absent leaves the list unchanged.
                filterBanks.remove(bankKey);
                banksSynchronizeSelection(bankKey, false, 1);
            } else {
                if (!filterBanks.contains(bankKey)) {
                    filterBanks.add(bankKey);
                    // Type 1 means the change came from the list, so only the my-banks box is
                    // linked.
                    banksSynchronizeSelection(bankKey, true, 1);
                }
            }
        }
    }

    private void banksSynchronizeSelection(String bank, boolean isCheck,
                                           int type) {
        // Escaped because split takes a regex; a single key with no "|" yields a one-element
        // array.
        String[] myBank = bank.split("\\|");
        switch (type) {
            case 0:
                LinkageAllBanks(myBank, isCheck);
                break;
            case 1:
                LinkageMyBank(bank, isCheck);
                break;
            default:
                break;
        }
    }

    public void LinkageMyBank(String bank, boolean isCheck) {
        // Compares with the whole my_banks string, so it only matches when exactly one own bank is
        // stored.
        if (myBanks.equals(bank)) {
            checkbox_mybanks.setChecked(isCheck);
        }
    }

    /**
     * Sets the adapter state of every row whose key is among the given keys, leaves the other rows
     * unchanged, then redraws.
     */
    public void LinkageAllBanks(String[] bank, boolean isCheck) {
        for (int i = 0; i < bankModelList.size(); i++) {
            BankModel bankModel = bankModelList.get(i);
            String bankKey = bankModel.getbName() + "#" + bankModel.getbId();
            for (int j = 0; j < bank.length; j++) {
                if (bankKey.equals(bank[j])) {
                    BanksListAdapter.getIsSelected().put(i, isCheck);
                }
            }
        }
        dataChanged();
    }

    private void dataChanged() {
        banksListAdapter.notifyDataSetChanged();
    }
}
