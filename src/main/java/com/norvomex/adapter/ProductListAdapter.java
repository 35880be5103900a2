/*
 * Turns one of two model lists into rows for an Android list: financial products when type is 2,
 * funds otherwise, and getCount and getView both branch on type the same way. getView builds a new
 * row for each position and fills it according to sortType, which moves one figure into the large
 * score field and shifts the rest into the smaller fields beside it. setCurrentIndex stores a
 * highlighted position that getView reads when it sets the row background and the score colour.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.tools.DateShare;
import com.norvomex.view.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Backs one list of either financial products (type 2) or funds (any other type). sortType picks
 * which figure fills the large score field, and the remaining figures shift into the small fields.
 * Only the list that matches type is ever read.
 */
public class ProductListAdapter extends  BaseAdapter{
	/**
	 * Fixed at construction. 2 selects the finance layout and list, and every other value selects
	 * the fund layout and list.
	 */
	private int type;
	/**
	 * Picks the figure for the large field. For finance rows, 0 is the score, 1 is getValue and 2
	 * is getDuring. For fund rows, 0 is the score, 1 is getD7, 2 is getM3 and 3 is getY1. Any
	 * other value leaves those fields as the layout inflates them.
	 */
	private int sortType;
	private Context myContext;
	private ArrayList<FundModel> fun_arry;
	private ArrayList<FinancialModel> fin_arry;	
	/**
	 * The pattern .00 forces two fraction digits and sets no minimum integer digit, so 4.5 prints
	 * as 4.50 and 0.5 prints as .50.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * -1 means no row is highlighted. Any other value makes that position the highlighted row and
	 * greys the score text of all other rows.
	 */
	private int currentIndex=-1;

	/**
	 * Both lists are kept by reference, so changes the caller makes to them appear on the next
	 * getCount and getView pass. Either list may be null.
	 */
	public ProductListAdapter (Context c ,ArrayList<FinancialModel> finList ,ArrayList<FundModel> fundList,int type ,int sortType){
		myContext=c;
		fin_arry = finList;
		fun_arry = fundList;
		this.type=type;
		this.sortType=sortType;
		decimalFormat = new DecimalFormat(".00");
	}
	
	public int getCount() {
		// A null list gives 0 rows, so the list never asks getView for a position in it.
		int count = 0;
		// type 2 lists financial products, anything else lists funds
		if (type==2) {
			if (fin_arry!=null) {
				count = fin_arry.size();
			}
		}else {
			if (fun_arry!=null) {
				count = fun_arry.size();
			}
		}		
		return count;
	}

	/**
	 * Returns the position itself rather than a model object, so callers that need the item must
	 * index the list themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused and every call inflates a new row. Because of this, changes
		// such as a hidden label in some fund sort modes never carry over into another row.
		LayoutInflater inflater = LayoutInflater.from(myContext);
         View v;
        
        if (type==2) {
			v = inflater.inflate(R.layout.list_finance_item, null);
			if (fin_arry!=null
					) {
				RelativeLayout rly = (RelativeLayout) v.findViewById(R.id.layout_score);
				// Backgrounds change only once some row is highlighted. While currentIndex is -1,
				// the layout's own background stays.
				if (this.currentIndex>-1) {
					if (currentIndex==position) {
						rly.setBackgroundResource(R.drawable.list_left_bg3);
					}else {
						rly.setBackgroundResource(R.drawable.list_left_bg2);
					}
				}
				TextView text_bank = (TextView) v.findViewById(R.id.text_bank);
				text_bank.setText(fin_arry.get(position).getBankName());
				
				TextView text_name = (TextView) v.findViewById(R.id.text_name);
				text_name.setText(fin_arry.get(position).getName());
				
				TextView text_score = (TextView) v.findViewById(R.id.text_score);	
				TextView text_score_1 = (TextView) v.findViewById(R.id.text_score_1);
				// When a row is highlighted, every other row gets grey score text, so the selected
				// row's score keeps its layout colour.
				if (currentIndex>-1) {
					if (currentIndex!=position) {						
						text_score.setTextColor(myContext.getResources().getColor(R.color.all_product_gray));
						text_score_1.setTextColor(myContext.getResources().getColor(R.color.all_product_gray));
					}
				}
				// The score string is parsed here. A non-numeric score throws
				// NumberFormatException, and the row is not built.
				float total = DateShare.formatFloatScore(Float.parseFloat(fin_arry.get(position).getScore()));		
				
				
				TextView text_1 = (TextView) v.findViewById(R.id.text_1);
				TextView text_3 = (TextView) v.findViewById(R.id.text_3);
				ImageView image_star2 = (ImageView) v.findViewById(R.id.image_star2);
				ImageView image_star3 = (ImageView) v.findViewById(R.id.image_star3);
				ImageView image_star4 = (ImageView) v.findViewById(R.id.image_star4);
				ImageView image_star5 = (ImageView) v.findViewById(R.id.image_star5);
				// sortType selects which value is shown in the large score field
				switch (sortType) {
				case 0:
					text_score.setText(total+"");
					text_score_1.setText("分");
					text_1.setText(decimalFormat.format(Float.valueOf(fin_arry.get(position).getValue())) + "%");	
					text_3.setText(fin_arry.get(position).getDuring() + "天");
					// This switch greys stars from the fifth downward. The case is 5 minus
					// getCapitalsafeclass: class 3 gives case 2, which greys stars 3, 4 and 5, and
					// class 4 gives case 1, which greys stars 2 to 5. Class 0, class 5 or higher,
					// and negative classes match no case, so no star is greyed.
					switch (5-fin_arry.get(position).getCapitalsafeclass()) {
					case 1:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star3.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star2.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 2:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star3.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 3:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 4:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					}					
					break;
					
				case 1:
					String valueWan = fin_arry.get(position).getValue();
					// The value string is parsed with Float.valueOf, formatted to two decimals,
					// and given a percent suffix in the next field. The score moves down to the
					// third small field.
					text_score.setText(decimalFormat.format(Float.valueOf(valueWan)));
					text_score_1.setText("%");
					text_1.setText(fin_arry.get(position).getDuring() + "天");
					text_3.setText(total+"分");	
					switch (5-fin_arry.get(position).getCapitalsafeclass()) {
					case 1:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star3.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star2.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 2:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star3.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 3:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 4:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					}	
					break;
					
				case 2:
					// getDuring goes in unformatted with the day suffix in the small field. The
					// value and score take the two small fields.
					text_score.setText(fin_arry.get(position).getDuring());
					text_score_1.setText("天");
					text_1.setText(decimalFormat.format(Float.valueOf(fin_arry.get(position).getValue())) + "%");	
					text_3.setText(total+"分");	
					switch (5-fin_arry.get(position).getCapitalsafeclass()) {
					case 1:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star3.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star2.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 2:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star3.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 3:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						image_star4.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					case 4:
						image_star5.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.grey_star));
						break;
					}	
					break;
				}
				
				ImageView image_profitclass = (ImageView) v.findViewById(R.id.image_profitclass);
				// The first icon is set only when getCapitalclass is "0". When getProfitclass is
				// also "0", a second drawable replaces it, so at most one of the two shows.
				if (fin_arry.get(position).getCapitalclass().equals("0")) {
					image_profitclass.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.recommend_break_even));
					if (fin_arry.get(position).getProfitclass().equals("0")) {
						image_profitclass.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.recommend_break_even1));
					}
					
				}
			}
		}else {
			// The fund branch follows the same pattern as the finance branch but uses the fund
			// layout. It shows three return figures and the score in place of bank, value,
			// duration and stars.
			v = inflater.inflate(R.layout.list_fund_item, null);
			if (fun_arry!=null
					) {								
				RelativeLayout rly = (RelativeLayout) v.findViewById(R.id.layout_score);
				if (this.currentIndex>-1) {
					if (currentIndex==position) {
						rly.setBackgroundResource(R.drawable.list_left_bg3);
					}else {
						rly.setBackgroundResource(R.drawable.list_left_bg2);
					}
				}
				
				TextView text_name = (TextView) v.findViewById(R.id.text_name);
				text_name.setText(fun_arry.get(position).getName());
				
				TextView text_score = (TextView) v.findViewById(R.id.text_score);	
				TextView text_score_1 = (TextView) v.findViewById(R.id.text_score_1);
				// The greying of non-selected rows works the same way as in the finance branch.
				if (currentIndex>-1) {
					if (currentIndex!=position) {
						text_score.setTextColor(myContext.getResources().getColor(R.color.all_product_gray));
						text_score_1.setTextColor(myContext.getResources().getColor(R.color.all_product_gray));
					}
				}
				
				// A non-numeric fund score throws here, as in the finance branch.
				float total = DateShare.formatFloatScore(Float.parseFloat(fun_arry.get(position).getScore()));		
				TextView text_day = (TextView) v.findViewById(R.id.text_day);
				TextView text_month =(TextView) v.findViewById(R.id.text_month);
				TextView text_year = (TextView) v.findViewById(R.id.text_year);
				TextView text_seven_day = (TextView) v.findViewById(R.id.text_seven_day);
				TextView text_three_month = (TextView) v.findViewById(R.id.text_three_month);
				TextView text_one_year = (TextView) v.findViewById(R.id.text_one_year);
				switch (sortType) {
				case 0:
					// With the score in the large field, all three return figures fill the small
					// fields with their period labels.
					text_score.setText(total+"");
					text_score_1.setText("分");
					text_day.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getD7()))+"%");					
					text_month.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getM3()))+"%");					
					text_year.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getY1()))+"%");
					text_seven_day.setText("7日");
					text_three_month.setText("3个月");
					text_one_year.setText("1年");
					break;
				case 1:
					// The getD7 figure moves to the large field. getM3 and getY1 shift left, and
					// the score takes the third value field with its own suffix. Only two period
					// labels remain, so the third label is hidden.
					text_score.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getD7()))+"");
					text_score_1.setText("%");
					text_day.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getM3()))+"%");					
					text_month.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getY1()))+"%");	
					text_year.setText(total +"分");
					text_seven_day.setText("3个月");
					text_three_month.setText("1年");
					text_one_year.setVisibility(View.INVISIBLE);
					break;
				case 2:
					 // If getM3 fails to parse, the exception is swallowed and the large field
					 // keeps its layout text. getD7 and getY1 are still parsed below without a
					 // guard.
					 try {
						 text_score.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getM3()))+"");
						 text_score_1.setText("%");
						 
					} catch (Exception e) {
					}
					
					text_day.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getD7()))+"%");					
					text_month.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getY1()))+"%");	
					text_year.setText(total +"分");
					text_seven_day.setText("7日");
					text_three_month.setText("1年");
					text_one_year.setVisibility(View.INVISIBLE);
					break;
				case 3:
					// The getY1 figure moves to the large field. getD7 and getM3 keep their
					// labels, and the score takes the third value field.
					text_score.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getY1()))+"");
					text_score_1.setText("%");
					text_day.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getD7()))+"%");					
					text_month.setText(decimalFormat.format(Float.parseFloat(fun_arry.get(position).getM3()))+"%");					
					text_year.setText(total+"分");
					text_seven_day.setText("7日");
					text_three_month.setText("3个月");
					text_one_year.setVisibility(View.INVISIBLE);
					break;
				}				
				
			}			
		}        
        return v;
	}
	
	/**
	 * Only stores the index. Rows change when the list redraws and getView runs again. Passing -1
	 * turns highlighting off for every row built after that.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex=currentIndex;
	}

}
