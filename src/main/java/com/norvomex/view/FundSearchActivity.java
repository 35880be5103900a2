/*
 * Shows the funds from AllProductActivity.fun_arry as a list sorted by Chinese collation, with a
 * text filter and a side bar of index letters. onCreate runs init first. init binds the views,
 * adds a floating letter overlay to the window and sorts the shared list. onCreate then derives
 * each fund's pinyin initials, which feed both the side bar letters and the name-to-initials map.
 * That map is used by the adapter, the text filter and the side bar jump. The scroll and side bar
 * listeners show the overlay and post a delayed hide task through one Handler.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.adapter.CharGroupListAdapter;
import com.norvomex.model.FundModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class FundSearchActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	private Button button_back;
	private ImageView imageView_clean;
	private EditText editText;
	private ListView listMain;
	private RightCharacterListView letterListView;
	
	private TextView txtOverlay;
	private DisapearThread disapearThread;
	private Handler handler;
	private WindowManager windowManager;
	private CharGroupListAdapter listAdapter;
	/**
	 * Last scroll state passed to onScrollStateChanged; DisapearThread reads it so the overlay is
	 * hidden only while the list is idle.
	 */
	private int scrollState;
	
	/**
	 * Starts empty so that toArray in onCreate allocates a new String array of the exact size.
	 */
	private String[] indexLetterArray = new String[] {};
	private ArrayList initialsList = new ArrayList();
	private ArrayList firstLetters = new ArrayList();
	private ArrayList indexLetters = new ArrayList();
	private List<FundModel> funList;
	
	/**
	 * Maps each fund name to its upper-cased pinyin initials, e.g. "华夏（A）" to "HX（A）".
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_search);
		
		// init must run first, since it assigns and sorts funList, which the loop below reads.
		init();
		
		// For each fund, initialsList gets its initials string and firstLetters gets each distinct
		// first character, in order of first appearance in the sorted list. The map gets the name
		// mapped to its upper-cased initials, and a repeated name just rewrites the same value.
		for (int i = 0; i < funList.size(); i++) {
			Log.i("@@@", "funList = "+funList.get(i).getName());
			String pinyinString = converterToPinYin(funList.get(i).getName());
			Log.i("@@@", "pinyinString = " + pinyinString);
			initialsList.add(pinyinString);
			if (!firstLetters.contains(pinyinString.substring(0, 1))) {
				firstLetters.add(pinyinString.substring(0, 1));
			}
			
			map.put(funList.get(i).getName(), pinyinString.toUpperCase());
		}
		
		// "#" always leads the index, followed by each first letter upper-cased in the order met;
		// initials "hx..", "hx..", "zs.." give "#", "H", "Z".
		indexLetters.add("#");
		for (int i = 0; i < firstLetters.size(); i++) {
			String s = (String) firstLetters.get(i);
			indexLetters.add(s.toUpperCase());
		}
		
		indexLetterArray = (String[]) indexLetters.toArray(indexLetterArray);
		
		// The side bar shows these letters and passes the touched one to LetterListViewListener.
		letterListView.setCharInfo(indexLetterArray);
		handler = new Handler();
		
		// The adapter starts with the full sorted list; MyTextWatcher later swaps in a new adapter
		// over a filtered list.
		listAdapter = new CharGroupListAdapter(this, funList, this,map);
		listMain.setOnItemClickListener(this);
		listMain.setOnScrollListener(this);
		listMain.setAdapter(listAdapter);
		// One Runnable instance is reused so that removeCallbacks can cancel the pending hide
		// before a new one is posted.
		disapearThread = new DisapearThread();
	}


	private void init() {
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		editText = (EditText) findViewById(R.id.editText);
		editText.addTextChangedListener(new MyTextWatcher());
		imageView_clean = (ImageView) findViewById(R.id.imageView_clean);
		imageView_clean.setOnClickListener(this);
		
		listMain = (ListView) findViewById(R.id.listInfo);
		letterListView = (RightCharacterListView) findViewById(R.id.rightCharacterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// The overlay is added directly to the WindowManager rather than to the layout, so it
		// floats over the list and onDestroy removes it again.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate( R.layout.popup_char, null);
		// 字母浮层：不接收触摸和焦点，用到时才显示
		txtOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(txtOverlay, lp);
		
		// This is the same list object as the static AllProductActivity.fun_arry, so the sort
		// below reorders that shared list too.
		funList = AllProductActivity.fun_arry;
		
		Comparator<FundModel> cmp = new ChineseCharComp();
		Collections.sort(funList, cmp);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.imageView_clean:
			editText.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		txtOverlay.setVisibility(View.INVISIBLE);
		if (windowManager != null) {
			// The overlay was added in init with addView, so it is taken out of the window here
			// when the activity is destroyed.
			windowManager.removeView(txtOverlay);
		}
	}

	/**
	 * Builds one letter per character. A char above 128 that has a pinyin reading gives the first
	 * letter of its first reading, and any other char is copied. For example, "华夏（A）" gives
	 * "hx（A）". Returns null only when the output format is rejected.
	 */
	private String converterToPinYin(String name) {
		String pinyinString = "";
		char[] chars = name.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		try {
			for (int i = 0; i < chars.length; i++) {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat);
				if (chars[i] > 128 && pinyin != null && pinyin.length > 0) {
					pinyinString += pinyin[0].charAt(0);
				} else {
					pinyinString += chars[i];
				}
			}
			return pinyinString;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Orders funds by name using a Collator for Locale.CHINA, following that locale's collation
	 * rules instead of raw char values; it returns only -1, 0 or 1.
	 */
	private class ChineseCharComp implements Comparator<FundModel> {
		@Override
		public int compare(FundModel object1, FundModel object2) {
			int i = 0;
			Collator myCollator = Collator.getInstance(Locale.CHINA);
			if (myCollator.compare(object1.getName(), object2.getName()) < 0)
				i = -1;
			else if (myCollator.compare(object1.getName(), object2.getName()) > 0) {
				i = 1;
			}
			return i;
		}
	}
	
	/**
	 * 把字符串转换成各字符ASCII码拼接而成的整数
	 * @param name
	 * @return
	 */
	private int character2ASCII(String name) {
		// Each char's code is appended in decimal, so "ab" gives "97" and "98" joined as "9798",
		// which is parsed as the int 9798.
		char[] temp = name.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (char eachChar : temp) {
			builder.append((int) eachChar);
		}
		String value = builder.toString();
		return Integer.parseInt(value);
	}

	private class MyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length()>0) {
				imageView_clean.setVisibility(View.VISIBLE);
			}else {
				imageView_clean.setVisibility(View.GONE);
			}
			// 名称包含输入，或首字母以输入开头的基金；输入为空时全部显示
			String key = s.toString().toUpperCase();
			List<FundModel> shown = new ArrayList<FundModel>();
			for (int i = 0; i < funList.size(); i++) {
				String name = funList.get(i).getName();
				// Every name here comes from funList, and onCreate put each of those names into
				// the map.
				if (name.toUpperCase().contains(key) || map.get(name).startsWith(key)) {
					shown.add(funList.get(i));
				}
			}
			// listAdapter is replaced, so the side bar jump afterwards searches only the filtered
			// funds.
			listAdapter = new CharGroupListAdapter(FundSearchActivity.this, shown, FundSearchActivity.this, map);
			listMain.setAdapter(listAdapter);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Removing the pending hide first keeps only one queued, so the 1500 ms restart from the
		// latest stop.
		if (scrollState == SCROLL_STATE_IDLE) {
			// 滑动停止后启动消失线程，delayMillis毫秒后文本消失
			handler.removeCallbacks(disapearThread);
			handler.postDelayed(disapearThread, 1500);
		}else{
			// Any state other than idle shows the overlay with whatever letter it last held;
			// nothing here changes its text.
			txtOverlay.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	// 设置任务等待XXX毫秒消失
	private class DisapearThread implements Runnable {
		public void run() {
			// The state is checked again at run time, so a scroll that restarted within the 1500
			// ms keeps the overlay shown.
			if (scrollState == SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private class LetterListViewListener implements RightCharacterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Shows the letter and restarts the 1500 ms hide, the same way onScrollStateChanged
			// does.
			txtOverlay.setText(s);
			txtOverlay.setVisibility(View.VISIBLE);
			handler.removeCallbacks(disapearThread);
			handler.postDelayed(disapearThread, 1500);
			// 跳到首字母以该字母开头的第一只基金，"#" 回到顶部
			if ("#".equals(s)) {
				listMain.setSelection(0);
				return;
			}
			// Scans the current adapter, filtered or not, for the first fund whose initials start
			// with the letter; the letters and the map values are both upper case. If no fund
			// matches, the selection stays where it was.
			for (int i = 0; i < listAdapter.getCount(); i++) {
				if (map.get(((FundModel) listAdapter.getItem(i)).getName()).startsWith(s)) {
					listMain.setSelection(i);
					break;
				}
			}
		}
	}

}
