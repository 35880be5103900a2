/*
 * Shows a list of money-market funds (mode flag 1) or bank financial products (flag 2, or flag 3
 * for a second financial query), sorted by a key the user picks from a title dialog. Loading is
 * driven by the Handler built in onCreate: message 13 loads the list on a worker thread, 14 sorts
 * it by score on another thread, 15 sorts it by the selected key, and 16 builds the adapter
 * (funds) or applies the saved filters first (financial). Tapping a row either returns its code to
 * the caller, in pick mode, or slides in a detail panel filled from the list model and the DAOs.
 * The panel's share button builds a text message and sends it through Sina Weibo, Tencent Weibo,
 * WeChat, email or SMS, with success or failure reported back through messages 0, 1 and 4.
 */
package com.norvomex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.adapter.ProductListAdapter;
import com.norvomex.adapter.ShareMenuAdapter;
import com.norvomex.dao.BankDao;
import com.norvomex.dao.CityDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.service.GetProductClass;
import com.norvomex.tools.AccessTokenKeeper;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.FilterFinancial;
import com.norvomex.tools.Parse;
import com.norvomex.tools.PublicString;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class ProductListActivity extends ShareActivity implements View.OnClickListener{
	
	private ProductListAdapter productListAdapter;
	/**
	 * Created on the main thread in onCreate, so worker threads and SDK callbacks post here and
	 * every list or view update runs in handleMessage on that thread.
	 */
	Handler handler;
	private ListView list_product;
	/**
	 * Set by LoadingData or onActivityResult in fund mode and sorted in place by MyComparator;
	 * RefreshView, the adapter and the item click all index into this same list.
	 */
	private ArrayList<FundModel> fun_arry;//基金的List对象
	/**
	 * Used in financial mode; FilterAllProduct replaces it with its filtered result, so later
	 * sorts, clicks and detail views see only the filtered products.
	 */
	private ArrayList<FinancialModel> fin_arry;//理财产品的List对象
	
	/**
	 * The product now shown in the detail panel, set by RefreshView; only the one matching the
	 * mode is ever non-null, and showShareDialog reads it.
	 */
	private FundModel shareFundModel;
	private FinancialModel shareFinancialModel;//理财产品分享的List对象
	/**
	 * Index into sortInfo and the comparator's type; onCreate changes the default to 2 in fund
	 * mode, and a choice in the sort dialog overwrites it.
	 */
	private int selectType=1;//排序的哪一个类型
	private FundDao fundDao;
	private FinaDao finaDao;
	private BankDao bankDao;
	private SharedPreferences sharedPreferences;
	/**
	 * Position of the row whose details are shown; RefreshView reads it to pick the model and mark
	 * the adapter's current row.
	 */
	private int index=0;//打开的基金项
	/**
	 * True while the detail panel is shown; it decides whether a row click animates the panel in
	 * and whether Back closes the panel instead of the screen.
	 */
	private boolean openDetailedInfo=false;
	/**
	 * width and height are the screen pixels from GetDisplay and set the slide distance and the
	 * sort dialog offset; flag is the intent's flags used as the mode (1, 2 or 3); pickRequest is
	 * the "data" extra, default -1, and a value above zero turns row clicks into a pick.
	 */
	private int width,height,flag,pickRequest;
	/**
	 * Text of the next share; showShareDialog builds it and shareDialog replaces it with the
	 * user's edited version before any network send reads it.
	 */
	private String sendInfo=null;
	/**
	 * Titles of the sort keys, picked by mode in onCreate; the sort dialog draws one row per entry
	 * and the title shows sortInfo[selectType].
	 */
	private String[] sortInfo;
	
	private Button button_back;
	private Button button_select;
	private ImageButton button_share;
	private TextView text_title,textView_notData;
	private ImageView image_arrow;

	private ScrollView scrollView_info;
	private LinearLayout linearLayout_info;	
	private RelativeLayout relativeLayout_delete;
	private TextView textView_name;
	private TextView textView_recommended_rating;
	private TextView textView_score;
	private TextView textView_fund_code_title;
	private TextView textView_fund_code;
	private LinearLayout linear_time;
	private TextView fund_established_time_title;
	private TextView fund_established_time;
	private TextView textView_next_share_title;
	private TextView textView_next_share;
	private TextView textView_explain_buy_state_title;
	private TextView textView_explain_buy_state;
	private TextView textview_redemption_state_title;
	private TextView textview_redemption_state;
	private TextView textView_fund_scale_title;
	private TextView textView_fund_scale;
	private RelativeLayout relative_fund_manager;
	private TextView textView_fund_manager_title;
	private TextView textView_fund_manager;
	private TextView textView_d7_title;
	private TextView textView_d7;
	private TextView textView_m1_title;
	private TextView textView_m1;
	private TextView textView_m3_title;
	private TextView textView_m3;
	private TextView textView_m6_title;
	private TextView textView_m6;
	private TextView textView_y1_title;
	private TextView textView_y1;
	private TextView textView_y2_title;
	private TextView textView_y2;
	private TextView textView_y3_title;
	private TextView textView_y3;
	private TextView textView_y5_title;
	private TextView textView_y5;
	private TextView textView_min_overdraft_title;
	private TextView textView_min_overdraft;
	private TextView textView_addpoint_title;
	private TextView textView_addpoint;
	private TextView textView_sale_bank_title;
	private TextView textView_sale_bank;
	private ImageView imageView_arrow_right;
	private TextView textView_accrual_date;
	private TextView textView_accrual;
	private TextView textView_early_redemption;
	private TextView textView_fin_currency; //理财币种
	/** 理财购买途径 **/
	private TextView textView_purchase_way;
	/** 发行银行电话 **/
	private TextView textView_phone;
	/** 理财智能评分细节 **/
	private TextView textView_score_that;
	private TextView textView_fin_website;
	private LinearLayout linear_score_that,linear_accrual,linear_add_fin,linear_fin_yield;
	private LinearLayout linear_add_bug;
	private ImageView imageView_input;
	private RelativeLayout layout_tel,layout_map;
	private LinearLayout layout_web;
	
	private RelativeLayout relativeLayout_buy;
	
	
	private Animation animation_in,animation_out;
	private String product_url;//产品的网址
	/**
	 * Passed as the "code" extra to the buy screen: the fund code in fund mode, the product id in
	 * financial mode.
	 */
	private String pro_code;//理财产品ID，或者基金产品的Code
	/**
	 * Set by the financial InitDetails from the bank table; the map click sends it to the outlet
	 * map screen.
	 */
	private String finBankName;//过来的理财产品Bank对应的名称。
	GetProductClass gpc;
	
	
	private MyComparator comparator;
	
	
	/**
	 * Setup order matters: the mode must be read before the list layout (it shows the filter
	 * button) and before sortInfo is picked, GetDisplay must run before initAnimation because the
	 * slides use the width, and the handler must exist before message 13 starts the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		
		// The caller's mode travels as the intent's flags, not as an extra; every branch below and
		// every later list operation keys off this value.
		flag =getIntent().getFlags();
		pickRequest = getIntent().getIntExtra("data", -1);
		
		sharedPreferences = getSharedPreferences("ivy_data",Context.MODE_PRIVATE);
		GetDisplay();
		initDao();
        
		//布局
		initListLayout();
		initDetailLayout();
        //动画
        initAnimation();       
        
		// In fund mode the default sort becomes index 2; for fund lists MyComparator reads that as
		// the 3-month return.
		if(this.flag!= 1){
			 sortInfo = PublicString.finSortInfo;
		}else{
			selectType = 2;
			sortInfo = PublicString.fundSortInfo;
		}
		
		handler =new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// Both branches handle messages 0 to 15 the same way; the only difference is
				// message 16, which builds the fund adapter directly but sends financial lists
				// through FilterAllProduct.
				if(flag==1){
					switch(msg.what){
					case 0:
						Toast.makeText(ProductListActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(ProductListActivity.this, "分享失败",Toast.LENGTH_SHORT).show();
						break;
						//用来启动腾讯分享界面的
					case 2:
						// Opens the Tencent authorization screen with the current oAuth;
						// onActivityResult receives its answer under request code 2, and a start
						// failure is shown as a share failure.
						Intent intent = new Intent(ProductListActivity.this, MyQQActivity.class);
						intent.putExtra("oauth", oAuth);
						try {
							startActivityForResult(intent, 2);
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
						}
						break;
					case 3:
						// Posted by initTencentWiebo when a saved Tencent token exists; the send
						// runs here on the handler's thread.
						sendTencentInfo();
						break;
					case 4:
						Toast.makeText(ProductListActivity.this, "邮件分享失败",Toast.LENGTH_SHORT).show();
						break;
					case 13:
						// The load runs off the main thread; LoadingData posts 14 when it is done
						// so the rest of the chain goes on in order.
						Thread fundthread =new Thread(){
							public void run(){
								LoadingData();
							}
						};
						fundthread.start();
						//初始化标题
						 text_title.setText(sortInfo[selectType]);
						break;
					
					case 14:
						Thread funThread2 =new Thread(){
							public void run(){
								initSortData();
							}
						};
						funThread2.start();
						break;
					case 15:
						// Always runs after the first score sort (14) or a reload in
						// onActivityResult, so the list is in the user's chosen order before the
						// adapter is rebuilt.
						sort(selectType);
						break;
					case 16:
						// A fresh adapter is built each time rather than notified, so it always
						// shows the current fun_arry and selectType.
						productListAdapter =new ProductListAdapter(getApplicationContext(), null, fun_arry,1,selectType);
						list_product.setAdapter(productListAdapter);
						break;
					}
				}else{
					switch(msg.what){
					case 0:
						Toast.makeText(ProductListActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(ProductListActivity.this, "分享失败",Toast.LENGTH_SHORT).show();
						break;
					/**腾讯分享所用的*/
					case 2:
						Intent intent = new Intent(ProductListActivity.this, MyQQActivity.class);
						intent.putExtra("oauth", oAuth);
						try {
							startActivityForResult(intent, 2);
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
						}
						break;
					case 3:
						sendTencentInfo();
						break;
					case 4:
						Toast.makeText(ProductListActivity.this, "邮件分享失败",Toast.LENGTH_SHORT).show();
						break;
					case 13:
						Thread financialThread =new Thread(){
							public void run(){
								LoadingData();
							}
						};
						financialThread.start();
						 text_title.setText(sortInfo[selectType]);
						break;
					
					case 14:
						Thread financialThread2 =new Thread(){
							public void run(){
								initSortData();
							}
						};
						financialThread2.start();
						break;
					case 15:
						sort(selectType);
						break;
					case 16:
						// Financial lists are filtered by the saved conditions before display, so
						// a new sort also re-applies the filters to the already filtered list.
						FilterAllProduct();
						break;
					}
				}
				
			}
			
		};
		//初始化数据
		handler.sendEmptyMessage(13);
	}
	/**从上一界面带入的数据中取出理财产品列表或者基金列表*/
	private void LoadingData() {
		// The shared lists on AllProductActivity are used when they are non-empty; otherwise the
		// matching DAO query runs, the financial ones with AllProductActivity.getYesterday() as
		// argument. A mode other than 1 to 3 leaves both lists null.
		try{
			if(this.flag == 1){
				if (AllProductActivity.fun_arry!=null && AllProductActivity.fun_arry.size()!=0) {
					fun_arry = AllProductActivity.fun_arry;
				}else{
					fun_arry = fundDao.queryAllFund();
				}
			}else if (this.flag == 2){
				if (AllProductActivity.fin_arry!=null && AllProductActivity.fin_arry.size()!=0) {
					fin_arry = AllProductActivity.fin_arry;
				}else{
					fin_arry = finaDao.queryAllFina(AllProductActivity.getYesterday());
				}
				
			}else if(this.flag == 3){
				if (AllProductActivity.fin_start_arry!=null && AllProductActivity.fin_start_arry.size()!=0) {
					fin_arry = AllProductActivity.fin_start_arry;
				}else{
					fin_arry = finaDao.queryStartFina(AllProductActivity.getYesterday());
				}
				
			}
			
		}catch(Exception e){
			
		}
		// Sent even when the load threw, so the chain always goes on to the sort step.
		handler.sendEmptyMessage(14);
		
	}
	/**
	 * Runs on a worker thread; it sorts by score (type 0) in place and then hands over to message
	 * 15 on the main thread for the user's chosen key.
	 */
	private void initSortData() {
		if(this.flag == 1){
			comparator = new MyComparator(0,true);
			Collections.sort(fun_arry,comparator);
		}else if(this.flag == 2||this.flag == 3){
			comparator = new MyComparator(0,false);
			Collections.sort(fin_arry,comparator);
		}
		handler.sendEmptyMessage(15);
		
	}
	/**
	 * The application context is passed so the DAOs do not hold this activity.
	 */
	public void initDao(){
		fundDao = new FundDao(getApplicationContext());
		finaDao = new FinaDao(getApplicationContext());
		bankDao = new BankDao(getApplicationContext());
	}
	/**
	 * Both slides run 300 ms with ease-in and ease-out and keep their end state; animation_in
	 * moves the panel from one screen width to the right into place.
	 */
	private void initAnimation() {
		//加入动画
        animation_in=new TranslateAnimation(this.width,0 , 0,0);
        animation_in.setInterpolator(new AccelerateDecelerateInterpolator());
        animation_in.setDuration(300);
        animation_in.setStartOffset(0);
        animation_in.setStartTime(0);
        animation_in.setFillAfter(true);
        animation_in.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				// Clearing the kept end transform once the slide finishes leaves the panel at its
				// layout position.
				linearLayout_info.clearAnimation();
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
			
		});
        // Slides the panel out to the right; its end listener then hides the panel, so
        // CloseDetailedInfo only needs to start this animation.
        animation_out=new TranslateAnimation(0,this.width , 0, 0);
        animation_out.setInterpolator(new AccelerateDecelerateInterpolator());
        animation_out.setDuration(300);
        animation_out.setFillAfter(true);
        animation_out.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				linearLayout_info.clearAnimation();
				// The panel becomes GONE only after the slide ends; hiding it earlier would cut
				// the animation off.
				linearLayout_info.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
			
		});
	}
	/**
	 * Looks up the list header views and wires their clicks to onClick; must run after flag is
	 * read.
	 */
	@SuppressWarnings("static-access")
	private void initListLayout() {
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setOnClickListener(this);
		image_arrow = (ImageView)findViewById(R.id.image_arrow);
		button_back = (Button)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_select = (Button)findViewById(R.id.button_select);
		textView_notData = (TextView)findViewById(R.id.textView_notData);
		
		// The filter button starts hidden in the layout and is made visible only for financial
		// lists; fund mode opens a fund search screen from it instead.
		if(this.flag!= 1){
			//理财产品选择筛选条件
			button_select.setVisibility(Button.VISIBLE);
		}
		
		button_select.setOnClickListener(this);
		
		list_product = (ListView)findViewById(R.id.list_product);
		// Row clicks go to MyOnItemClickListener, which picks or opens details depending on
		// pickRequest.
		list_product.setOnItemClickListener(new MyOnItemClickListener());
	}
	
	/**
	 * Looks up every detail panel view once so the InitDetails methods can fill them; the panel,
	 * call, map, web, share, buy and input views route their clicks to onClick.
	 */
	@SuppressWarnings("static-access")
	private void initDetailLayout() {
		scrollView_info = (ScrollView)findViewById(R.id.scrollView_info);
		linearLayout_info =  (LinearLayout)findViewById(R.id.linearLayout_info);
		textView_name = (TextView)findViewById(R.id.textView_name);
		relativeLayout_delete =  (RelativeLayout)findViewById(R.id.relativeLayout_delete);
		relativeLayout_delete.setOnClickListener(this);
		textView_recommended_rating = (TextView)findViewById(R.id.textView_recommended_rating);
		textView_score = (TextView)findViewById(R.id.textView_score);
		textView_fund_code_title = (TextView)findViewById(R.id.textView_fund_code_title);
		textView_fund_code = (TextView)findViewById(R.id.textView_fund_code);
		linear_time = (LinearLayout)findViewById(R.id.linear_time);
		fund_established_time_title = (TextView)findViewById(R.id.fund_established_time_title);
		fund_established_time = (TextView)findViewById(R.id.fund_established_time);
		textView_next_share_title = (TextView)findViewById(R.id.textView_next_share_title);
		textView_next_share = (TextView)findViewById(R.id.textView_next_share);
		textView_explain_buy_state_title = (TextView)findViewById(R.id.textView_explain_buy_state_title);
		textView_explain_buy_state = (TextView)findViewById(R.id.textView_explain_buy_state);
		textview_redemption_state_title = (TextView)findViewById(R.id.textview_redemption_state_title);
		textview_redemption_state = (TextView)findViewById(R.id.textview_redemption_state);
		textView_fund_scale_title = (TextView)findViewById(R.id.textView_fund_scale_title);
		textView_fund_scale = (TextView)findViewById(R.id.textView_fund_scale);
		relative_fund_manager = (RelativeLayout)findViewById(R.id.relative_fund_manager);
		textView_fund_manager_title = (TextView)findViewById(R.id.textView_fund_manager_title);
		textView_fund_manager = (TextView)findViewById(R.id.textView_fund_manager);
		textView_d7_title = (TextView)findViewById(R.id.textView_d7_title);
		textView_d7 = (TextView)findViewById(R.id.textView_d7);
		textView_m1_title = (TextView)findViewById(R.id.textView_m1_title);
		textView_m1 = (TextView)findViewById(R.id.textView_m1);
		textView_m3_title = (TextView)findViewById(R.id.textView_m3_title);
		textView_m3 = (TextView)findViewById(R.id.textView_m3);
		textView_m6_title = (TextView)findViewById(R.id.textView_m6_title);
		textView_m6 = (TextView)findViewById(R.id.textView_m6);
		textView_y1_title = (TextView)findViewById(R.id.textView_y1_title);
		textView_y1 = (TextView)findViewById(R.id.textView_y1);
		textView_y2_title = (TextView)findViewById(R.id.textView_y2_title);
		textView_y2 = (TextView)findViewById(R.id.textView_y2);
		textView_y3_title = (TextView)findViewById(R.id.textView_y3_title);
		textView_y3 = (TextView)findViewById(R.id.textView_y3);
		textView_y5_title = (TextView)findViewById(R.id.textView_y5_title);
		textView_y5 = (TextView)findViewById(R.id.textView_y5);			
		textView_min_overdraft_title = (TextView)findViewById(R.id.textView_min_overdraft_title);
		textView_min_overdraft = (TextView)findViewById(R.id.textView_min_overdraft);
		textView_addpoint_title = (TextView)findViewById(R.id.textView_addpoint_title);
		textView_addpoint = (TextView)findViewById(R.id.textView_addpoint);
		textView_sale_bank_title = (TextView)findViewById(R.id.textView_sale_bank_title);
		textView_sale_bank = (TextView)findViewById(R.id.textView_sale_bank);
		textView_fin_currency = (TextView)findViewById(R.id.textView_fin_currency);
		imageView_arrow_right = (ImageView)findViewById(R.id.imageView_arrow_right);
		textView_accrual_date = (TextView)findViewById(R.id.textView_accrual_date);
		textView_accrual = (TextView)findViewById(R.id.textView_accrual);
		textView_early_redemption = (TextView)findViewById(R.id.textView_early_redemption);
		textView_fin_website = (TextView)findViewById(R.id.textView_fin_website);
		linear_add_fin =(LinearLayout) findViewById(R.id.linear_add_fin);
		textView_score_that = (TextView)findViewById(R.id.textView_score_that);
		linear_score_that = (LinearLayout)findViewById(R.id.linear_score_that);
		linear_accrual = (LinearLayout)findViewById(R.id.linear_accrual);
		linear_fin_yield = (LinearLayout)findViewById(R.id.linear_fin_yield);
		linear_add_bug = (LinearLayout)findViewById(R.id.linear_add_bug);
		textView_purchase_way = (TextView)findViewById(R.id.textView_purchase_way);
		textView_phone = (TextView)findViewById(R.id.textView_phone);
		imageView_input = (ImageView)findViewById(R.id.imageView_input);
		imageView_input.setOnClickListener(this);
		button_share = (ImageButton)findViewById(R.id.button_share);
		button_share.setOnClickListener(this);
		layout_tel = (RelativeLayout)findViewById(R.id.layout_tel);
		layout_tel.setOnClickListener(this);
		layout_map = (RelativeLayout)findViewById(R.id.layout_map);
		layout_map.setOnClickListener(this);
		layout_web = (LinearLayout)findViewById(R.id.layout_web);
		layout_web.setOnClickListener(this);
		
		relativeLayout_buy = (RelativeLayout)findViewById(R.id.relativeLayout_buy);
		relativeLayout_buy.setOnClickListener(this);
	}

	/**刷新视图*/
	public void RefreshView(){
		// The panel scrolls back to the top on each refresh so a newly chosen product starts at
		// its heading.
		this.scrollView_info.scrollTo(0, 0);
		if(flag==1){
			this.shareFundModel = fun_arry.get(this.index);
			InitDetails(shareFundModel);
		}else{
			this.shareFinancialModel = fin_arry.get(this.index);
			InitDetails(shareFinancialModel);
		}
		// Requires the adapter built by message 16 or FilterAllProduct; the index tells it which
		// row is current, and CloseDetailedInfo resets it to -1.
		this.productListAdapter.setCurrentIndex(this.index);
		this.productListAdapter.notifyDataSetChanged();
		
	}
	/**
	 * Name, code, score and returns come from the list model, while dates, statuses, size,
	 * company, amounts and sale bank come from the record queryFundByCode returns for the same
	 * code.
	 */
	private void InitDetails(final FundModel fundModel) {
		FundModel model = this.fundDao.queryFundByCode(fundModel.getCode());
		textView_name.setText(fundModel.getName());
		textView_fund_code.setText(fundModel.getCode());
		pro_code = fundModel.getCode();
		fund_established_time.setText(model.getCreate_date());
		textView_explain_buy_state.setText(model.getBuy_status());
		textview_redemption_state.setText(model.getSale_status());
		textView_fund_scale.setText(String.valueOf(model.getAll_value())+"亿");
		textView_fund_manager.setText(model.getCompany());
		textView_fund_manager.setTextColor(this.getResources().getColor(R.color.detail_text_click));
		// A new listener is set on each refresh, and its closure keeps this fund, so the company
		// row always opens the page of the fund now shown.
		relative_fund_manager.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://"+fundModel.getWedsite();
				Log.i("@@@", "url = "+url);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});

		//基金智能评分
		float score = DateShare.formatFloatScore(Float.parseFloat(fundModel.getScore()));
		textView_score.setText(score+"分");
		DateTimeTools datetime=new DateTimeTools("yyyy-MM-dd");
		// The accrual date is today's date formatted yyyy-MM-dd, set beside the D1 value shown in
		// yuan.
		textView_accrual_date.setText(datetime.getStringTimeForLong(System.currentTimeMillis()));
		textView_accrual.setText(fundModel.getD1()+"元");
		textView_d7.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getD7()))+"%");
		textView_m1.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getM1()))+"%");
		textView_m3.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getM3()))+"%");
		textView_m6.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getM6()))+"%");
		textView_y1.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY1()))+"%");
		textView_y2.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY2()))+"%");
		textView_y3.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY3()))+"%");
		if(fundModel.getY5()==null){
			// Funds with no 5-year return show a dash placeholder instead of a percentage.
			textView_y5.setText("----");
		}else{
			textView_y5.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY5()))+"%");
		}
		
		/**最低起购资金*/
		textView_min_overdraft.setText(model.getStartpoint()+"元");
		/**追加投资资金*/
		textView_addpoint.setText(model.getAddpoint()+"元");
		/**发售机构*/
		textView_sale_bank.setText(model.getSale_bank());
		
	}
	/**
	 * Relabels the fund-oriented detail rows for a financial product. The mode never changes while
	 * this screen lives, so the fund overload, which does not reset these labels, is never called
	 * after this one.
	 */
	private void InitDetails(FinancialModel financialModel) {
		pro_code = financialModel.getId();
		textView_name.setText(financialModel.getName());
		textView_fund_code_title.setText("发行银行");
		
		// The bank map supplies both the name shown here and the phone number filled in near the
		// end of this method.
		HashMap<String, String> bankinfo = bankDao.queryBankNameById(financialModel.getBank());
		finBankName = bankinfo.get("name");
		
		textView_fund_code.setText(finBankName);
		fund_established_time_title.setText("预期收益率");
		fund_established_time.setText(financialModel.getValue()+"%");
		linear_time.setVisibility(View.VISIBLE);
		textView_next_share_title.setText("理财期限");
		textView_next_share.setText(financialModel.getDuring()+"天");
		textView_explain_buy_state_title.setText("销售日期");
		textView_explain_buy_state.setText(financialModel.getStartdate()+"到"+financialModel.getEnddate());
		textview_redemption_state_title.setText("收益开始日");
		textview_redemption_state.setText(financialModel.getIntereststartdate());
		textView_fund_scale_title.setText("收益到期日");
		textView_fund_scale.setText(financialModel.getInterestenddate());
		textView_fund_manager_title.setText("收益类型");
		StringBuffer text = new StringBuffer();
		int capital = Integer.parseInt(financialModel.getCapitalclass());
		int profit = Integer.parseInt(financialModel.getProfitclass());
		// Only three capital and profit pairs are mapped: (0,0) to incomeType[0], (0,1) to
		// incomeType[1] and (1,1) to incomeType[2]; any other pair, such as (1,0), leaves the
		// income type text empty.
		if(capital==0&&profit==0){
			text.append(PublicString.incomeType[0]);
		}else if(capital == 0&&profit == 1){
			text.append(PublicString.incomeType[1]);
			
		}else if(capital ==1&&profit == 1){
			text.append(PublicString.incomeType[2]);
		}
		textView_fund_manager.setText(text.toString());
		imageView_arrow_right.setVisibility(View.GONE);
		linear_add_fin.setVisibility(View.VISIBLE);
		textView_fin_currency.setText(financialModel.getCurrency());
		// The early redemption and purchase path strings are looked up by the parsed code, so each
		// code must be a valid index into its PublicString array.
		textView_early_redemption.setText(PublicString.earlyredemption[Integer.parseInt(financialModel.getEarlyredemption())]);
		product_url = financialModel.getUrl().substring(7);
		textView_fin_website.setText(product_url);
		textView_fin_website.setTextColor(this.getResources().getColor(R.color.detail_text_click));
		//理财智能评分
				float score = DateShare.formatFloatScore(Float.parseFloat(financialModel.getScore()));
				textView_score.setText(score+"分");
		
		 linear_score_that.setVisibility(View.VISIBLE);
		 textView_score_that.setText("评分说明:");
		 linear_accrual.setVisibility(View.GONE);
		 linear_fin_yield.setVisibility(View.GONE);
		textView_min_overdraft.setText(financialModel.getStartpoint()+"元");
		textView_addpoint.setText(financialModel.getAddpoint()+"元");
		textView_sale_bank_title.setText("发售地区");
		int type = Integer.parseInt(financialModel.getArea_class());
		
		// The stored area ends with one extra character that is cut off before parsing. For
		// example "12,34," becomes "12,34" and splits into two ids, and each id is shown as a city
		// name joined by commas; "0," becomes "0", which means nationwide.
		String area = financialModel.getArea().substring(0, financialModel.getArea().length()-1);
		StringBuffer sb = new StringBuffer();
		// Area class 0 lists the cities where the product is sold; any other class shows the
		// listed cities as exclusions, inside "不包括(" and ")".
		if(type == 0){
			if(area .equals("0")){
				sb.append("全国");
			}else{
				String[] cityIds = area.split(",");
				CityDao cityDao  = new CityDao(getApplicationContext());
				for (int i = 0; i < cityIds.length; i++) {
					if(i== cityIds.length -1){
						sb.append(cityDao.queryCityNameById(cityIds[i]));
					}else{
						sb.append(cityDao.queryCityNameById(cityIds[i])).append(",");
					}
					
				}
			}
			
		} else {
			sb.append("不包括(");
			String[] cityIds = area.split(",");
			CityDao cityDao  = new CityDao(getApplicationContext());
			for (int i = 0; i < cityIds.length; i++) {
				if(i == cityIds.length -1){
					sb.append(cityDao.queryCityNameById(cityIds[i]));
				}else {
					sb.append(cityDao.queryCityNameById(cityIds[i])).append(",");
				}
				
			}
			sb.append(")");
		}
		textView_sale_bank.setText(sb.toString());
		/**购买途径*/
		linear_add_bug.setVisibility(View.VISIBLE);
		textView_purchase_way.setText(PublicString.path[Integer.parseInt(financialModel.getPath())]);
		textView_phone.setText(bankinfo.get("phone"));
		textView_phone.setTextColor(this.getResources().getColor(R.color.detail_text_click));
		
	}
	/**
	 * All clicks from the header and the detail panel come through here, keyed by view id.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_back:
			// Back first closes an open detail panel and only finishes the screen when no panel is
			// visible.
			if(this.linearLayout_info.getVisibility()==View.VISIBLE){
				CloseDetailedInfo();	
			}else{
				finish();
			}
			break;
		case R.id.layout_web:
			Uri uri = Uri.parse("http://"+product_url);
			Intent in = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(in);
			break;
		case R.id.layout_tel:
			
			// The number shown in the detail panel is dialed with ACTION_CALL; an empty number
			// only logs and does nothing.
			if(this.textView_phone!=null&&!this.textView_phone.getText().toString().equals("")){
				Log.i("@@@", "电话号码 = "+textView_phone.getText().toString());
				//直接拨号
				Intent intent = new Intent(Intent.ACTION_CALL, 
						Uri.parse("tel:"+textView_phone.getText().toString()));
				startActivity(intent);
				
			}else {
				Log.i("@@@", "没有获得电话号码");
			}
			break;
		case R.id.layout_map:
			Intent intent = new Intent(this, BanksOutletsMapActivity.class);
			intent.putExtra("bankName", finBankName);
			startActivity(intent);
			break;
		case R.id.button_share:
			// Both models are passed, and only the one for the current mode is non-null, as
			// RefreshView sets.
			showShareDialog(shareFinancialModel,shareFundModel);
			break;
		case R.id.imageView_input:
			Intent mIntent = new Intent(this,ProductBuyActivity.class);
			// The buy screen receives the same mode flag and the product code in a Bundle under
			// "content".
			mIntent.setFlags(flag);
			Bundle bd = new Bundle();
			bd.putString("code", pro_code);
			mIntent.putExtra("content",bd);
			startActivity(mIntent);
			break;
		case R.id.text_title:
			showAccountDialog(flag);
			break;
		case R.id.button_select:
			if(this.flag == 1){
				Intent sel_intent = new Intent(this,FundSearchActivity.class);
				startActivity(sel_intent);
				
			}else{
				Intent fin_intent = new Intent(this,ScreeningConditionsActivity.class);
		        fin_intent.setFlags(flag);
		        // The filter screen's result comes back in onActivityResult, where result code 0
		        // reloads, re-sorts and re-filters the list.
		        startActivityForResult(fin_intent,0);
			}
			break;
		case R.id.relativeLayout_delete:
			CloseDetailedInfo();	
			break;
		case R.id.relativeLayout_buy:
			break;
		}
		
	}
	/**
	 * Closes the panel with the slide-out animation, which hides it when done, and clears the
	 * adapter's current row with -1.
	 */
	private void CloseDetailedInfo() {
		this.linearLayout_info.startAnimation(animation_out);
		this.productListAdapter.setCurrentIndex(-1);
		this.productListAdapter.notifyDataSetChanged();
		this.openDetailedInfo=false;
	}

	/**
	 * A result code of 0, whatever the request code, reloads the shared list (the DAO's when it is
	 * null or empty, as in LoadingData) and re-sorts through message 15. For financial products
	 * this goes on through 16 to FilterAllProduct, so the saved filters are applied again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request code 2 is the Tencent authorization screen; every other request code is
		// forwarded to the Sina SSO handler, including the filter screen's request 0, which is
		// passed along only if an SSO handler has already been created.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==0){
			if (this.flag == 1){
				fun_arry = AllProductActivity.fun_arry!=null && AllProductActivity.fun_arry.size()!=0 ? AllProductActivity.fun_arry : fundDao.queryAllFund();
			}else if(this.flag == 2){
				fin_arry = AllProductActivity.fin_arry!=null && AllProductActivity.fin_arry.size()!=0 ? AllProductActivity.fin_arry : finaDao.queryAllFina(AllProductActivity.getYesterday());
			}else if(this.flag == 3){
				fin_arry = AllProductActivity.fin_start_arry!=null && AllProductActivity.fin_start_arry.size()!=0 ? AllProductActivity.fin_start_arry : finaDao.queryStartFina(AllProductActivity.getYesterday());
			}
			handler.sendEmptyMessage(15);
		}
		if(requestCode==2){
			// The Tencent screen reports a finished authorization with result code 2; a status of
			// 0 saves the token and sends the waiting share text.
			if(resultCode==2){
				oAuth =(OAuthV2)data.getExtras().getSerializable("oauth");
				Log.i("@@@", "oAuth.getStatus() = "+oAuth.getStatus());
				if(oAuth.getStatus()==0){
					AccessTokenKeeper.tencent_keepAccessToken(this, oAuth);
					sendTencentInfo();
				}
			}
		}else{
			if(mSsoHandler!=null){
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * An empty saved bank or city filter falls back to the user's own bank or city setting; a
	 * missing key yields "不限", the no-limit value. Percent, due time, start point and income type
	 * each have their own default when no filter is saved.
	 */
	public void FilterAllProduct() {
		String filterBank = sharedPreferences.getString("filter_banks", "不限");
		if(filterBank.equals("")){
			filterBank = sharedPreferences.getString("my_banks", "不限");
		}
		String filterCity = sharedPreferences.getString("filter_citys", "不限");
		if(filterCity.equals("")){
			filterCity = sharedPreferences.getString("my_city", "不限");
		}
		float percent = sharedPreferences.getFloat("areturn_1", 0.0F);
		String dueTime = sharedPreferences.getString("dueTime_1", "1000000");
		String startPoint =sharedPreferences.getString("start_point_1", "10000");
		String incomeType = sharedPreferences.getString("income_type_1", "1000");
		// The filtered list replaces fin_arry, so the item click and the detail panel index into
		// the same filtered rows that the adapter shows.
		fin_arry = FilterFinancial.filtering(fin_arry, filterBank, filterCity, percent,dueTime,startPoint,incomeType);
		// A null result leaves the previous adapter in place; an empty list shows the no-data
		// label above an empty adapter.
		if(fin_arry!=null){
			productListAdapter =new ProductListAdapter(getApplicationContext(), fin_arry, null,2,selectType);
			if(fin_arry.size()==0){
				textView_notData.setVisibility(View.VISIBLE);
			}else{
				textView_notData.setVisibility(View.GONE);
			}
			list_product.setAdapter(productListAdapter);
		}
		
		
	}
	/** 设置产品列表按哪一种方式排序*/
	private void showAccountDialog(int type) {
		// The arrow on the title points up while this dialog is shown, and the cancel listener
		// turns it back down; choosing an option also cancels the dialog, so both ways of closing
		// reset the arrow.
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setOnShowListener(new DialogInterface.OnShowListener(){
			public void onShow(DialogInterface dialog) {
				image_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_arrow_up));
			}
		
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				image_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_arrow_down));
				
			}
		});
		View view = getLayoutInflater().inflate(R.layout.select_fund_sort_dialog, null);
		Log.i("@@@", "width = "+width+"  *  height = "+height);
		//设置窗口显示的位置
		Window win = dialog.getWindow();
		WindowManager.LayoutParams  lp = win.getAttributes();
		// The dialog's vertical offset is picked for four exact screen sizes, with different
		// values for fund and financial mode; for example a 480 by 800 screen in fund mode gives
		// -165. Any other size keeps the window's default position.
		if(type == 1){
			if(320 == width && 480 == height){// HVGA
				lp.y = -78 ;
			}else if(480 == width && 800 == height){//WVGA
				lp.y = -165 ;
			}else if(480 == width && 854 == height){//FWVGA
				lp.y = -193 ;
			}else if(800 == width && 1280 == height){//HD
				lp.y = -300 ;
			}
		}else{
			if(320 == width && 480 == height){// HVGA
				lp.y = -102;
			}else if(480 == width && 800 == height){//WVGA
				lp.y = -200 ;
			}else if(480 == width && 854 == height){//FWVGA
				lp.y = -226 ;
			}else if(800 == width && 1280 == height){//HD
				lp.y = -343 ;
			}
		}
		
		// Pushes the changed y offset to the dialog's window.
		dialog.onWindowAttributesChanged(lp);
		LinearLayout layout_sort_info = (LinearLayout)view.findViewById(R.id.linear_sort_info);
		// One row per sort title; the first, middle and last rows get different backgrounds, and
		// the row matching selectType gets the "_1" variant of its background.
		for(int i=0;i<this.sortInfo.length;i++){
			View mView = this.getLayoutInflater().inflate(R.layout.sort_text_view, null);
			final TextView textView = (TextView)mView.findViewById(R.id.textView);
			if (i==0) {
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_1));
				textView.setPadding(0, 12, 0, 0);
			}else if(i==this.sortInfo.length-1){
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_3));
			}else{
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_2));
			}
			textView.setText(this.sortInfo[i]);
			if(this.selectType == i){
				if (i==0) {
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_1_1));
				}else if(i==this.sortInfo.length-1){
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_3_1));
				}else{
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_2_1));
				}
			}
			final int sortIndex = i ;
			// Shows the pressed background on touch down and restores it on up or cancel, for rows
			// other than the current one; returning false lets the click listener still fire.
			mView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(sortIndex!= selectType){
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							if(sortIndex==0){
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_1_1));
							}else if(sortIndex==sortInfo.length-1){
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_3_1));
							}else{
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_2_1));
							}
						} else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
							if(sortIndex==0){
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_1));
							}else if(sortIndex==sortInfo.length-1){
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_3));
							}else{
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_2));
							}
						}
					}
					return false;
				}
			});
			mView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The new key is stored before message 15 is sent, so the sort that runs uses
					// it.
					selectType = sortIndex ;
					handler.sendEmptyMessage(15);
					text_title.setText(sortInfo[sortIndex]);
					dialog.cancel();
				}
			});
			layout_sort_info.addView(mView);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**获得当前手机的分辨率*/
	private void GetDisplay() {
		// Reads the screen size once in onCreate; width drives the slide animations and both
		// values pick the sort dialog offset.
		DisplayMetrics  dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		width = dm.widthPixels;   
		height = dm.heightPixels; 
	}
	
	/**
	 * Sorts the list for the mode in place with the given key and then posts 16 to rebuild the
	 * adapter, which also re-filters financial lists. Any other mode does nothing and posts
	 * nothing.
	 */
	private void sort(int Type) {
		if(this.flag == 1){
			MyComparator comparator = new MyComparator(Type,true);
			Collections.sort(fun_arry,comparator);
			handler.sendEmptyMessage(16);
		}else if(this.flag == 2||this.flag == 3){
			MyComparator comparator = new MyComparator(Type,false);
			Collections.sort(fin_arry,comparator);
			handler.sendEmptyMessage(16);
		}
	}
	
	//按下键盘触发事件
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back with the panel open only closes the panel and returns without calling super, so
			// the screen stays; otherwise the screen finishes.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				if(this.openDetailedInfo==true){
					CloseDetailedInfo();
					return false;
				}else{
					finish();
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		
		// show the share dialog
		private void showShareDialog(final FinancialModel fin_m ,final FundModel fun_m) {
			// The share menu's background is made partly transparent, alpha 150 out of 255; the
			// menu adapter supplies the choices, and the selected position chooses the channel
			// below.
			final Dialog dialog = new Dialog(this, R.style.dialog);
			View view = getLayoutInflater().inflate(R.layout.show_share_dialog, null);
			view.getBackground().setAlpha(150);
			GridView share_menu = (GridView) view.findViewById(R.id.share_menu);
			ShareMenuAdapter adapter = new ShareMenuAdapter(this);
			share_menu.setAdapter(adapter);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view);
			dialog.show();
			share_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
					// The text is built from the model of the current mode at click time; for
					// financial products the bank name is looked up again by its id.
					if(flag ==1){
						sendInfo = "我在“多赚”客户端看到一款不错的货币基金，分享给你："+fun_m.getName()+",历史年化收益率：最近半年"+DateShare.formatFloat(Float.parseFloat(fun_m.getM6()))+"%,最近3个月"+
				                DateShare.formatFloat(Float.parseFloat(fun_m.getM3()))+"%,最近7日"+DateShare.formatFloat(Float.parseFloat(fun_m.getD7()))+"%";
					}else{
						sendInfo = "我在“多赚”客户端看到一款不错的理财产品，分享给你："+fin_m.getName()+","+
						             bankDao.queryBankNameById(fin_m.getBank()).get("name")+fin_m.getDuring()+"天,预期年化收益率："+
						             fin_m.getValue()+"%,起点"+fin_m.getStartpoint()+"元,销售期限"+fin_m.getStartdate()+"到"+fin_m.getEnddate();
					}
					// The menu closes before the channel starts; positions 0 to 4 map to Sina
					// Weibo, Tencent Weibo, WeChat, email and SMS.
					dialog.cancel();
					switch (position) {
					case 0:
						shareDialog(ProductListActivity.this, sendInfo,0);// sina
						break;
					case 1:
						shareDialog(ProductListActivity.this, sendInfo,1);// tencent
						break;
					case 2:
						shareDialog(ProductListActivity.this, sendInfo,2);// WeiXin
						break;
					case 3:
						sendEmail(sendInfo);// email
						break;
					case 4:
						sendSMS(sendInfo);// SMS
						break;
					}
					
				}
			});

		}
		// show a dialog contain a editText to edit the recommended information
		public void shareDialog(Context context,String strMsg,final int weiboType) {
			
			// The prepared text is put in an editable field so the user can change it before it is
			// sent; weiboType 0, 1 and 2 choose Sina Weibo, Tencent Weibo and WeChat.
			final EditText et = new EditText(context);
			et.setText(strMsg);
			String titleInfo = "";
			if(weiboType==0){
				titleInfo = "分享到新浪微博";
			}else if(weiboType==1){
				titleInfo = "分享到腾讯微博";
			}else if(weiboType==2){
				titleInfo = "分享到微信";
			}
			new AlertDialog.Builder(context)
			.setTitle(titleInfo)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(et)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// The edited text replaces sendInfo because the Sina and Tencent paths read
					// that field, not a parameter, when they send.
					sendInfo = et.getText().toString();
					System.out.println("分享的内容是：" + sendInfo);
					if(weiboType==0){
						initSinaWiebo();
					}else if(weiboType==1){
						initTencentWiebo();
					}else if(weiboType==2){
						try {
							sendWeixin(sendInfo);
						} catch (Exception e) {
							// Any exception from the WeChat call is shown as the general share
							// failure toast.
							handler.sendEmptyMessage(1);
						}
					}
				}
			}).setNegativeButton("取消", null).show();
		}
		// sent the info about weibo
		private void initSinaWiebo() {
			// A saved valid Sina token sends at once; otherwise SSO authorization starts, and its
			// result comes back through onActivityResult into AuthDialogListener, which sends the
			// same sendInfo.
			mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://duo.example");
			accessToken = AccessTokenKeeper.readAccessToken(this);
			if (accessToken.isSessionValid()) {
				SendShareInfo(sendInfo);
			} else {
				mSsoHandler = new SsoHandler(this, mWeibo);
				mSsoHandler.authorize(new AuthDialogListener());
			}
		}
		
		private void SendShareInfo(String sendInfo) {
			StatusesAPI api = new StatusesAPI(accessToken);
			// Posts the text as a new status; success posts message 0, and either failure posts 1
			// and clears the saved token so the next share authorizes again.
			api.update(sendInfo, "90.00", "90.00", new RequestListener() {

				public void onIOException(IOException exception) {
					handler.sendEmptyMessage(1);
					AccessTokenKeeper.clear(ProductListActivity.this);
				}

				public void onError(WeiboException exception) {
					handler.sendEmptyMessage(1);
					AccessTokenKeeper.clear(ProductListActivity.this);
				}

				public void onComplete(String result) {
					handler.sendEmptyMessage(0);

				}
			});

		}
		// 点击腾讯后登陆程序进入主界面，每次登陆，获取到 AccessToken 
		private void initTencentWiebo() {
			// Builds the client from the saved token and the client settings; an empty access
			// token posts message 2 to open the authorization screen, otherwise message 3 sends
			// the text right away.
			oAuth = new OAuthV2();
			OAuthV2Client.getQHttpClient().shutdownConnection();
			//读取令牌，判断是否成功
			oAuth = AccessTokenKeeper.tencent_readAccessToken(getApplicationContext());
			oAuth.setRedirectUri(redirectUri);
			oAuth.setClientId(clientId);
			oAuth.setClientSecret(clientSecret);
			if (oAuth.getAccessToken().equals("")) {
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(3);
			}
		}
		// send the message about tencentWiebo
		private void sendTencentInfo(){
			
			// A non-zero error code from the parsed response posts message 2, which opens the
			// authorization screen again, while an exception posts 1. The connection is closed in
			// either case.
			TAPI tAPI = new TAPI("2.a");
	         try{
	            String response = tAPI.add(oAuth,"json", sendInfo, "127.0.0.1");
	            int errcode = Parse.parseTencentWeibo(response);
	            if (errcode == 0) {
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(2);
				}
	            Log.i("@@@", "response = " + response);
	          }catch(Exception e){
	        	  e.printStackTrace();
	        	  handler.sendEmptyMessage(1);
	          }
	          tAPI.shutdownConnection(); 
		}
		//sent the info by E-mail.
		private void sendEmail(String msgInfo){///打开邮箱
			// ACTION_SENDTO with a bare mailto: address leaves the recipient to the user; the
			// subject and body are filled in, and no mail app posts message 4.
			Intent data=new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:"));  
			data.putExtra(Intent.EXTRA_SUBJECT, "好货分享");  
			data.putExtra(Intent.EXTRA_TEXT,msgInfo);
			try{
				startActivity(data);
			}catch (ActivityNotFoundException e) {
				handler.sendEmptyMessage(4);
			}
		}
		//sent the info by SMS.
		// 启动SMS程序并且设置 smsto 动作数据的 URI scheme
		private void sendSMS(String msgInfo){

		    // Opens the messaging app with the text in "sms_body" and no recipient; if no app can
		    // handle it, the general share failure toast is shown.
		    Uri smsToUri = Uri.parse("smsto:");

		    Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);

		     // 设置短信内容

		    mIntent.putExtra("sms_body", msgInfo);

		    try{
		        startActivity(mIntent);
		    }catch (ActivityNotFoundException e) {
		        handler.sendEmptyMessage(1);
		    }

		}
		/**
		 * Sends the text as a plain text message to a WeChat chat (WXSceneSession); the current
		 * time in milliseconds is used as the request's transaction id. Exceptions are caught by
		 * the caller in shareDialog.
		 */
		private void sendWeixin(String msgInfo){
			//通过WXAPIFactory工厂，获取IWXAPI的实例
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
			//将应用的appId注册到微信
			api.registerApp("YOUR_WEIXIN_APP_ID");
			//初始化一个WXTextObject对象
			WXTextObject textObj=new WXTextObject();
			textObj.text=msgInfo;
			//用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg=new WXMediaMessage(textObj);
			msg.title = "一起理财吧!";
			msg.description= msgInfo;
			//构造一个Req
			SendMessageToWX.Req req=new SendMessageToWX.Req();
			req.transaction=String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求
			req.message=msg;
			req.scene=SendMessageToWX.Req.WXSceneSession;
			//调用api接口发送数据到微信
			api.sendReq(req);
		}
		/**
		 * Receives the Sina authorization result; on success it builds a token from the returned
		 * values, keeps it if valid and sends the pending sendInfo.
		 */
		class AuthDialogListener implements WeiboAuthListener {

			public void onComplete(Bundle values) {
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				accessToken = new Oauth2AccessToken(token, expires_in);
				if (accessToken.isSessionValid()) {
					AccessTokenKeeper.keepAccessToken(ProductListActivity.this, accessToken);
					SendShareInfo(sendInfo);
				} 
			}

			public void onError(WeiboDialogError e) {
				
			}

			public void onCancel() {
				
			}

			public void onWeiboException(WeiboException e) {
				
			}

		}

/**
 * Orders the fund or financial lists in place for sort and initSortData; type is the sort key, the
 * same index as selectType, and isFund picks which model the objects are cast to.
 */
private class MyComparator implements Comparator{
		
		int type;
		boolean isFund;
		
		
		public MyComparator(int type,boolean isFund){
			this.type =type;
			this.isFund = isFund;
		}

		/**
		 * isFund true means both objects are FundModel; false means FinancialModel. Every type
		 * sorts descending except the financial term (type 2), which sorts shortest first. For
		 * example, scores "4.5" for a and "3.0" for b give 3.0.compareTo(4.5) = -1, so a comes
		 * first. The compared fields must parse as doubles.
		 */
		public int compare(Object a, Object b) {
			int result = 0;
			if(isFund){
				// Fund keys: 0 score, 1 7-day return, 2 3-month return, 3 1-year return. A type
				// outside 0 to 3 returns 0, which leaves the list order unchanged.
				switch (type) {
				case 0://智能评分
					Double firstValue = Double.valueOf(((FundModel)a).getScore());  
	                Double secondValue = Double.valueOf(((FundModel)b).getScore());  
	                result =secondValue.compareTo(firstValue);
					break;
				case 1://7日年收益
					Double first = Double.valueOf(((FundModel)a).getD7());  
	                Double second = Double.valueOf(((FundModel)b).getD7());  
	                result =second.compareTo(first);
					break;
				case 2://3月年收益
					Double first2 = Double.valueOf(((FundModel)a).getM3());  
	                Double second2 = Double.valueOf(((FundModel)b).getM3());  
	                result =second2.compareTo(first2);
					break;
					
				case 3://1年年收益
					Double first3 = Double.valueOf(((FundModel)a).getY1());  
	                Double second3 = Double.valueOf(((FundModel)b).getY1());  
	                result =second3.compareTo(first3);
					break;
				}
			}else{
				DateFormat df = null;
				
				// Financial keys: 0 score, 1 expected return value, 2 term in days, 3 sale start
				// date.
				switch (type) {
				case 0:
					Double first4 = Double.valueOf(((FinancialModel)a).getScore());  
	                Double second4 = Double.valueOf(((FinancialModel)b).getScore());  
	                result =second4.compareTo(first4);
					break;
				case 1:
					Double first5 = Double.valueOf(((FinancialModel)a).getValue());  
	                Double second5 = Double.valueOf(((FinancialModel)b).getValue());  
	                result =second5.compareTo(first5);
					break;
				case 2:
					Double first6 = Double.valueOf(((FinancialModel)a).getDuring());  
	                Double second6 = Double.valueOf(((FinancialModel)b).getDuring());  
	                result =first6.compareTo(second6);
					break;
				case 3:
					// Start dates are parsed as yyyy-MM-dd and compared newest first; a start date
					// that does not parse leaves its Date null, and the compareTo below then
					// throws.
					df = new SimpleDateFormat("yyyy-MM-dd");
					Date date_a = null;
					Date date_b = null;
					try {
						date_a = df.parse(((FinancialModel)a).getStartdate());
						date_b = df.parse(((FinancialModel)b).getStartdate());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					result = date_b.compareTo(date_a);
					break;
				}
				
				
			}
			return result;
		}
		
	}
	
	/**
	 * In pick mode (pickRequest > 0) the fund code or the financial product id is returned with the mode
	 * flag as the result code, and the screen closes. Otherwise the click opens the detail panel,
	 * or refreshes it if it is already open.
	 */
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> adaptview, View view,int position, long arg3) {
			// Pick mode finishes this screen straight away, without opening the detail panel.
			if(pickRequest>0){
				Intent intent = new Intent();
				if(flag==1){
					intent.putExtra("code", fun_arry.get(position).getCode());	
				}else{
					intent.putExtra("code", fin_arry.get(position).getId());
				}
				// The result code is the mode flag (1, 2 or 3), so the caller can tell a fund code
				// from a financial product id.
				setResult(flag, intent);
				finish();
			}else{
				
				// The index is set before RefreshView, which reads it; if the panel is already
				// open, only its contents change and no animation plays.
				index=position;
				if(openDetailedInfo==false){
					RefreshView();
					linearLayout_info.setVisibility(View.VISIBLE);
					linearLayout_info.startAnimation(animation_in);
					openDetailedInfo=true;
				}else{
					RefreshView();
				}
			}
		
			
			
		}

	}


		
}
