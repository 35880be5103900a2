/*
 * Shows deposit interest rates per bank for one chosen deposit term, in the order the BankDao
 * query returns them. onCreate loads the term labels, wires the views, reads the screen size and
 * then builds the list. The bank filter is read from the shared "ivy_data" preferences, turned
 * into a comma-separated id string and passed to the DAO together with the 1-based term. Tapping
 * the title opens a term picker dialog that changes the term and reloads the list. The filter
 * button opens the settings screen, and the list reloads on return. Tapping a row hands that
 * bank's rate data to the income trial screen.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.model.BankModel;

import java.text.DecimalFormat;
import java.util.List;

public class BankInterestActivity extends Activity implements
        View.OnClickListener {

    private Button button_back, button_screen;

    private TextView textView_title;

    private ImageView image_arrow;

    private ListView listView;

    private BankListAdapter adapter;

    private BankDao bankDao;

    /**
     * Current DAO result; the adapter and the row click listener both read this field directly, so
     * replacing it and then notifying or resetting the adapter is how the list updates.
     */
    private List<BankModel> list;

    /**
     * Term labels from R.array.select_times; index i corresponds to dateType i + 1, and each entry
     * is also used as the title prefix.
     */
    private String ratesType[];

    /**
     * 1-based deposit term passed to the DAO; it starts at the first label and is changed only by
     * the term dialog.
     */
    private int dateType = 1;

    /**
     * Either comma-separated bank ids or the literal "不限" when no filter applies; RefreshList
     * reuses it, so a term change keeps the current filter.
     */
    private StringBuffer banksID;

    /**
     * Screen size in pixels from GetDisplay, used only to pick the term dialog's vertical offset.
     */
    private int width, height;// 屏幕的高度和宽度

    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_interest);

        sharedPreferences = getSharedPreferences("ivy_data",
                MODE_PRIVATE);
        // Must run before init, which reads ratesType[dateType - 1] for the title.
        ratesType = getResources().getStringArray(R.array.select_times);

        init();

        GetDisplay();

        // Runs after init because it uses bankDao, listView and adapter, which init creates.
        initListInfo();

    }

    // 从设置页面返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the request or result code is. Returning by the settings cancel button
        // still picks up filter changes, because that screen commits them as soon as a radio row
        // is tapped.
        initListInfo();
    }

    private void init() {
        // 返回按钮
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        // 筛选按钮
        button_screen = (Button) findViewById(R.id.button_screen);
        button_screen.setOnClickListener(this);

        // 标题
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setOnClickListener(this);

        // 箭头图标
        image_arrow = (ImageView) findViewById(R.id.image_arrow);

        // 列表控件
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new myItemClickListener());

        adapter = new BankListAdapter();

        bankDao = new BankDao(getApplicationContext());


        textView_title.setText(ratesType[dateType - 1] + "存款利率");
    }

    /**
     * 读取排序后的银行列表
     */
    private void initListInfo() {
        String filterBank = sharedPreferences.getString(
                "bank_interest_filter_banks", "不限");

        // 只看常用银行时,读取常用银行列表
        if (filterBank.equals("")) {
            filterBank = sharedPreferences.getString("bank_interest_banks",
                    "不限");
        }

        banksID = new StringBuffer();

        // The literal "不限" is passed to the DAO unchanged to mean no bank filter.
        if (filterBank.equals("不限")) {
            banksID.append("不限");
        } else {
            // Each "|"-separated entry holds the bank id after "#". For example, "A#3|B#7" gives
            // the entries "A#3" and "B#7", whose second parts build banksID "3,7"; a comma is
            // added only between entries.
            String[] bank = filterBank.split("\\|");
            for (int i = 0; i < bank.length; i++) {
                String[] name = bank[i].split("#");

                if (i != bank.length - 1) {
                    banksID.append(name[1]).append(",");
                } else {
                    banksID.append(name[1]);
                }
            }
        }

        // 获取银行排序后的信息
        list = bankDao.getBankReateValues(dateType, banksID.toString());

        // 列表填充数据
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:// 返回
            finish();
            break;
        case R.id.textView_title:// 标题
            selectTermDialog();
            break;
        case R.id.button_screen:// 设置筛选
            Intent intent = new Intent(getApplicationContext(),
                    BankInterestSettingActivity.class);

            startActivityForResult(intent, 0);
            break;
        default:
            break;
        }
    }

    /**
     * 选择存款期限的弹出框
     */
    private void selectTermDialog() {
        // The show and cancel listeners flip the title arrow, so it points up only while the
        // picker is open.
        final Dialog dialog = new Dialog(BankInterestActivity.this,
                R.style.dialog);

        // 设置dialog监听
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                // 弹出框显示时箭头朝上
                image_arrow
                        .setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.title_arrow_up));
            }
        });

        // 不管点取消还是点其他地方,只要点了后dialog消失,则恢复箭头
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                image_arrow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.title_arrow_down));
            }
        });

        final View view = getLayoutInflater().inflate(
                R.layout.select_fund_sort_dialog, null);

        Log.i("@@@", "width = " + width + "  *  height = " + height);

        // 设置显示位置
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Only these four exact resolutions get a fixed upward offset for the dialog; any other
        // size keeps the window's default y.
        if (320 == width && 480 == height) {
            lp.y = -31;
        } else if (480 == width && 800 == height) {
            lp.y = -95;
        } else if (480 == width && 854 == height) {
            lp.y = -120;
        } else if (800 == width && 1280 == height) {
            lp.y = -300;
        }

        // Pushes the changed layout params to the dialog window so the offset applies before show.
        dialog.onWindowAttributesChanged(lp);

        LinearLayout layout_sort_info = (LinearLayout) view
                .findViewById(R.id.linear_sort_info);

        // Adds one row per term label. The first, last and middle rows use different backgrounds,
        // and the _1 variants mark the selected or pressed row.
        for (int i = 0; i < ratesType.length; i++) {
            View mView = getLayoutInflater().inflate(R.layout.sort_text_view,
                    null);
            final TextView textView = (TextView) mView
                    .findViewById(R.id.textView);

            if (i == 0) {
                textView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.dialog_bg_1));
                textView.setPadding(0, 12, 0, 0);
            } else if (i == ratesType.length - 1) {
                textView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.dialog_bg_3));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.dialog_bg_2));
            }
            textView.setText(ratesType[i]);

            // 选中项高亮
            if ((dateType - 1) == i) {
                if (i == 0) {
                    textView.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.dialog_bg_1_1));
                } else if (i == ratesType.length - 1) {
                    textView.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.dialog_bg_3_1));
                } else {
                    textView.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.dialog_bg_2_1));
                }
            }

            final int index = i;
            mView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The selected row keeps its highlight and is skipped here. Other rows show
                    // the pressed background on ACTION_DOWN and return to normal on ACTION_UP or
                    // ACTION_CANCEL.
                    if (index != (dateType - 1)) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (index == 0) {
                                textView.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.dialog_bg_1_1));
                            } else if (index == ratesType.length - 1) {
                                textView.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.dialog_bg_3_1));
                            } else {
                                textView.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.dialog_bg_2_1));
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (index == 0) {
                                textView.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.dialog_bg_1));
                            } else if (index == ratesType.length - 1) {
                                textView.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.dialog_bg_3));
                            } else {
                                textView.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.dialog_bg_2));
                            }
                        }
                    }

                    // Returning false leaves the event unconsumed, so the click listener below
                    // still fires.
                    return false;
                }
            });
            mView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the 0-based row as a 1-based term; for example, tapping the third row
                    // sets dateType 3 and later the title to ratesType[2].
                    dateType = (index + 1);

                    // RefreshList keeps the existing banksID, so only the term changes.
                    RefreshList();

                    // Updates the title, then cancels the dialog; cancel runs the OnCancelListener
                    // above, which turns the arrow back down.
                    textView_title.setText(ratesType[dateType - 1] + "存款利率");

                    // 使弹出框消失
                    dialog.cancel();
                }
            });
            layout_sort_info.addView(mView);
        }

        dialog.setContentView(view);
        // 设置点击其他地方可以使弹出框消失
        dialog.setCanceledOnTouchOutside(true);
        // Touching outside also cancels, so the arrow is restored on that path too.
        dialog.show();
    }

    /**
     * 刷新列表
     */
    private void RefreshList() {
        // Queries with the current term and filter and replaces the list the adapter reads;
        // notifyDataSetChanged then redraws the rows from it.
        list = bankDao.getBankReateValues(dateType, banksID.toString());

        adapter.notifyDataSetChanged();
    }

    /**
     * 获取手机分辨率
     */
    private void GetDisplay() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    class BankListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        DecimalFormat decimalFormat;

        public BankListAdapter() {
            // Always three decimal places with no forced integer digit: 3.25 prints as "3.250" and
            // 0.35 as ".350".
            decimalFormat = new DecimalFormat(".000");
            inflater = LayoutInflater
                    .from(BankInterestActivity.this.getApplicationContext());
        }

        @Override
        public int getCount() {
            // Reads the live list field, so the count follows whatever initListInfo or RefreshList
            // stored last.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {

            View view = inflater.inflate(R.layout.bank_interset_list, null);

            // 利率值
            TextView textView_interest = (TextView) view
                    .findViewById(R.id.textView_interest);
            textView_interest.setText(decimalFormat.format(list.get(position)
                    .getReateValues()));

            // 银行名
            TextView textView_name = (TextView) view
                    .findViewById(R.id.textView_name);
            textView_name.setText(list.get(position).getbName());

            // 金额限制
            TextView textView_limit = (TextView) view
                    .findViewById(R.id.textView_limit);

            // Amounts of 10000 or more are shown in units of 10000 using integer division. 50000
            // gives "5万元以上(含)" and 15000 gives "1万元以上(含)", while 5000 stays "5000元以上(含)".
            int low = list.get(position).getLowLimit();
            if (low > 0) {
                if (low >= 10000) {
                    low = low / 10000;
                    textView_limit.setText(String.valueOf(low) + "万元以上(含)");
                } else {
                    textView_limit.setText(String.valueOf(low) + "元以上(含)");
                }
                textView_limit.setVisibility(View.VISIBLE);
            }

            // The upper limit uses the same rule; when both limits are positive, this text is set
            // last and replaces the lower-limit text.
            int high = list.get(position).highLimit;
            if (high > 0) {
                if (high >= 10000) {
                    high = high / 10000;
                    textView_limit.setText(String.valueOf(high) + "万元以下");
                } else {
                    textView_limit.setText(String.valueOf(high) + "元以下");
                }
                textView_limit.setVisibility(View.VISIBLE);

            }

            return view;
        }

    }

    class myItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                int position, long arg3) {
            // Uses the same list the adapter shows, so the position maps straight to the tapped
            // row.
            BankModel model = list.get(position);

            Intent intent = new Intent(BankInterestActivity.this,
                    TrialIncomeActivity.class);
            // The id goes out as a String, while the term, rate and limits keep their own types;
            // the receiving screen must read each extra with the matching getter.
            intent.putExtra("id", String.valueOf(model.getbId()));
            intent.putExtra("name", model.getbName());
            intent.putExtra("dateType", dateType);
            intent.putExtra("reate", model.getReateValues());
            intent.putExtra("low", model.getLowLimit());
            intent.putExtra("high", model.getHighLimit());
            startActivity(intent);
        }
    }

}
