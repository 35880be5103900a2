/*
 * Shows the detail page for one product, either a money-market fund (flag 1) or a bank
 * wealth-management product (any other flag), loaded from local DAOs by the code in the starting
 * Intent. onCreate binds views in init, then calls the InitDetails overload for the matching
 * model, which fills and relabels a shared layout. Share actions build sendInfo from the loaded
 * model and let the user edit it. They then send it through Sina Weibo, Tencent Weibo, WeChat,
 * email or SMS, and asynchronous outcomes come back as Handler messages that show toasts or
 * continue the Tencent flow. The amount bought in ProductBuyActivity returns through
 * onActivityResult and is handed back to the caller when the page closes.
 */
package com.norvomex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.adapter.ShareMenuAdapter;
import com.norvomex.dao.BankDao;
import com.norvomex.dao.CityDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.tools.AccessTokenKeeper;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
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
import java.util.HashMap;

/**
 * 理财产品详情界面
 */
public class ProductDetailsActivity extends ShareActivity implements View.OnClickListener {

	private Button button_back;					// 返回键
	private TextView title_tv;					// 标题
	private TextView textView_name;				// 基金/理财产品名称
	private TextView textView_fund_code_title;	// 代码
	private TextView textView_fund_code;
	private TextView textView_recommended_rating;// 推荐评级
	private TextView textView_score;				// 评分
	private LinearLayout linear_time;			// 成立时间
	private TextView fund_established_time_title;
	private TextView fund_established_time;
	private TextView textView_next_share_title;	// 下次份额分红基准日
	private TextView textView_next_share;
	private TextView textView_explain_buy_state_title;// 可买入状态
	private TextView textView_explain_buy_state;	
	private TextView textview_redemption_state_title;// 可卖出状态
	private TextView textview_redemption_state;
	private TextView textView_fund_scale_title;	// 基金规模
	private TextView textView_fund_scale;
	private TextView textView_fund_manager_title;	// 基金经理
	private TextView textView_fund_manager;
	private LinearLayout linearlay_fund_manager; // 基金公司网站
	
	private TextView textView_d7_title;			// 7日
	private TextView textView_d7;
	private TextView textView_m1_title;			// 1月
	private TextView textView_m1;
	private TextView textView_m3_title;			// 3月
	private TextView textView_m3;
	private TextView textView_m6_title;			// 6月
	private TextView textView_m6;
	private TextView textView_y1_title;
	private TextView textView_y1;
	private TextView textView_y2_title;
	private TextView textView_y2;
	private TextView textView_y3_title;
	private TextView textView_y3;
	private TextView textView_y5_title;
	private TextView textView_y5;
	private TextView textView_min_overdraft_title;// 最低买入金额
	private TextView textView_min_overdraft;
	private TextView textView_addpoint_title;		// 追买起点
	private TextView textView_addpoint;
	private TextView textView_sale_bank_title;	// 销售银行
	private TextView textView_sale_bank;
	private ImageView imageView_input;			// 投一笔 
	
	private TextView textView_fin_currency;		// 币种
	private ImageView imageView_arrow_right;		
	private LinearLayout linear_add_fin;			// 理财产品添加增加投一笔时，需要显示的那些选项
	private LinearLayout linear_add_bug;			// 点击投一笔时，添加那栏需要出现
	private TextView textView_accrual_date;		// 当前计算日期
	private TextView textView_accrual;			// 实时万分收益
	private TextView textView_early_redemption;	// 是否允许提前赎回
	private TextView textView_fin_website;		// 理财产品网址
	private ImageButton button_share;			// 分享按钮
	private LinearLayout linear_score_that;		// 理财产品评分折叠项
	private TextView textView_score_that;
	private LinearLayout linear_accrual;			// 基金计算选项
	private LinearLayout linear_fin_yield;		// 理财收益提示
	private TextView textView_purchase_way;		// 购买方式
	private TextView textView_phone;				// 电话
	private RelativeLayout layout_map;			// 查看网点地图
	private RelativeLayout layout_tel;			// 拔打电话
	private LinearLayout layout_web;			// 进入网页
	private RelativeLayout relativeLayout_buy;	// 已购买   (用户投资成功后跳到详情页面的标示)
	
	/**
	 * Read from the starting Intent's flags rather than from an extra, and forwarded as the flags
	 * of the purchase Intent, so both screens see the same product type.
	 */
	private int flag ; 							// 1：基金  			2：理财产品
	/**
	 * Key for the DAO lookup in onCreate and the value put into the purchase Bundle under "code".
	 */
	private String code;						// 基金/理财产品的代码或银行名称代码
	private FundModel fun_m;					// 基金详情的model
	private FinancialModel fin_m;				// 理财产品详情的model
	private String product_url;					// 产品的网址
	private BankDao bankDao;
	private String finBankName;					// 银行名称
	/**
	 * Set in onActivityResult from the "buy" extra and returned under the same key with result
	 * code 1 by both the back button and the Back key.
	 */
	private float buyMoney = 0;					// 记录用户购买的产品金额
	/**
	 * Defaults to 1 when the extra is absent; it is only passed on to ProductBuyActivity.
	 */
	private int time_type=1;
	/**
	 * Built in showShareDialog, then replaced by the user's edited text in shareDialog. Every send
	 * path reads it, including the Sina and Tencent callbacks that fire later.
	 */
	private String sendInfo = null;				// 要分享的信息
	/**
	 * Maps share outcomes to fixed codes: 0 success toast, 1 failure toast, 2 start Tencent
	 * authorization, 3 post to Tencent Weibo, 4 email failure toast. Network callbacks post here,
	 * so toasts and activity starts run on the thread that created the Handler.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				Toast.makeText(ProductDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ProductDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// The current oAuth goes to MyQQActivity as the "oauth" extra, and request code 2
				// lets onActivityResult pick up the authorized object. If the activity fails to
				// start, the failure toast is shown instead.
				Intent i = new Intent (ProductDetailsActivity.this , MyQQActivity.class);
				i.putExtra("oauth", oAuth);
				try {
					startActivityForResult(i, 2);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
				break;
			case 3:
				// Reached from initTencentWiebo when a stored Tencent access token is present.
				sendTencentInfo();
				break;
			case 4:
				Toast.makeText(ProductDetailsActivity.this, "邮件分享失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		// 获取标识
		flag = getIntent().getFlags();
		// 获取当前基金或理财产品的代码
		code = getIntent().getStringExtra("code");
		// 理财产品时，时间类型
		time_type=getIntent().getIntExtra("time_type", 1);
		
		// init must run before InitDetails because it binds every view the overloads write to. It
		// also sets the title from flag, so flag has to be read above first.
		init();
		// Created before the branch because the financial overload uses it for the bank name and
		// phone, and showShareDialog uses it again later.
		bankDao = new BankDao(getApplicationContext());
		if (flag == 1) {	// 当前产品是基金时
			FundDao fundDao = new FundDao(getApplicationContext());
			// The fund model both fills the page and stays in fun_m for building the share text.
			fun_m = fundDao.queryFundByCode(code);
			InitDetails(fun_m);
		} else {			// 当前产品是理财产品时
			FinaDao findao = new FinaDao(getApplicationContext());
			System.out.println("该理财产品是："+code);
			// Kept in fin_m for the share text after InitDetails has used it.
			fin_m = findao.queryFina(code);
			InitDetails(fin_m);
		}
	}
	
	
	/*********************************************** 新浪微博 **************************************/
    
 // 新浪分享信息
    private void initSinaWiebo () {
    	// 微博初始化
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://duo.app.example");  
        /* 
          * 读取已保存的token对象 
    	  */  
        accessToken = AccessTokenKeeper.readAccessToken(this);  
		// 已存在有效token，则直接分享信息
        if (accessToken.isSessionValid()) {
        	// A stored token that is still valid skips authorization, and the text is posted at
        	// once.
        	SendShareInfo(sendInfo);
        } else {
        	// 没有有效的token，或者token已经过期
        	mSsoHandler = new SsoHandler(this, mWeibo);  
            // SSO authorization results come back through onActivityResult, which forwards them to
            // mSsoHandler.authorizeCallBack; AuthDialogListener then posts.
            mSsoHandler.authorize(new AuthDialogListener()); 
        }
    }
   
   /**
    * Only onComplete acts, and only when the token built from the returned Bundle is valid. An
    * error, cancel or exception ends the share without any toast.
    */
   class AuthDialogListener implements WeiboAuthListener {  
       @Override  
       public void onComplete(Bundle values) {  
           // 从 Bundle 中解析Token 
           String token = values.getString("access_token");  
           String expires_in = values.getString("expires_in");  
           accessToken = new Oauth2AccessToken(token, expires_in);  
           if (accessToken.isSessionValid()) { 
               // 保存token
               AccessTokenKeeper.keepAccessToken(ProductDetailsActivity.this, accessToken); 
               // The token is saved before posting so the next share can skip authorization.
               SendShareInfo(sendInfo);
           }  
       }  

       @Override  
       public void onError(WeiboDialogError e) {  

       }  

       @Override  
       public void onCancel() {  

       }  

       @Override  
       public void onWeiboException(WeiboException e) {  
       }  
   }  
    
   // 分享
    private void SendShareInfo (String strSendInfo) {
    	/*
  	   *  将新浪微博的accessToken传入API
  	   */
      StatusesAPI api = new StatusesAPI(accessToken);  
      // update sends strSendInfo with "90.00" as both the latitude and the longitude arguments.
      // The listener reports back only through handler messages.
      api.update(strSendInfo, "90.00", "90.00", 
      	  new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
				// A failure also clears the stored token, so the next share goes through
				// authorization again instead of reusing the same token.
				handler.sendEmptyMessage(1);
				// 失败删除保存的内容
           		AccessTokenKeeper.clear(ProductDetailsActivity.this);
			}
			
			@Override
			public void onError(WeiboException arg0) {
				// 分享失败后的操作
				handler.sendEmptyMessage(1);
				// 失败删除保存的内容
           		AccessTokenKeeper.clear(ProductDetailsActivity.this);
			}
			
			// Any completed response counts as success; its body is not inspected.
			@Override
			public void onComplete(String arg0) {
          	    // 分享成功后的操作
          		 handler.sendEmptyMessage(0);
			}
     });
    }
    
	/************************************* 腾讯微博 ***************************************************************/
	
	private void initTencentWiebo () {
		// 腾讯微博客户端认证
		oAuth = new OAuthV2();
		OAuthV2Client.getQHttpClient().shutdownConnection();
		// The fresh OAuthV2 created above is replaced by the one loaded from storage. The redirect
		// URI, client id and secret are then set on that stored object.
		oAuth = AccessTokenKeeper.tencent_readAccessToken(getApplicationContext());
		oAuth.setRedirectUri(redirectUri);
		oAuth.setClientId(clientId);
		oAuth.setClientSecret(clientSecret);
		// An empty stored access token means there was no earlier authorization, so message 2
		// opens MyQQActivity; otherwise message 3 posts directly.
		if ((oAuth.getAccessToken()).equals(""))
 		{
 			handler.sendEmptyMessage(2);
 		} else {						// 本地存在有效的token时，直接分享信息
 			handler.sendEmptyMessage(3);
 		}
	}
	// 腾讯微博发送信息
	private void sendTencentInfo () {
		TAPI tAPI = new TAPI("2.a");
		try {
			// Posts sendInfo with the current oAuth and asks for a JSON response, which
			// Parse.parseTencentWeibo reads for an error code.
			String response = tAPI.add(oAuth, "json", sendInfo, "127.0.0.1");
			// 解析腾讯返回的内容，根据返回结果判断分享是否成功
			int errcode = Parse.parseTencentWeibo(response);
			// Error code 0 counts as success. Any other code posts message 2, which opens
			// MyQQActivity to authorize again.
			if (errcode == 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(2);
			}
			Log.i("@@@", "response = "+response);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while posting or parsing shows the general failure toast.
			handler.sendEmptyMessage(1);
		}
		// Runs on both the success and the exception path, since the catch block does not return.
		tAPI.shutdownConnection();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the Tencent authorization started by handler message 2. Result code 2
		// carries the authorized OAuthV2 as the serializable "oauth" extra, and only status 0
		// saves it and posts.
		if (requestCode == 2) {
			if (resultCode == 2) {
				oAuth = (OAuthV2)data.getExtras().getSerializable("oauth");
				Log.i("@@@", "oAuth.getStatus() = "+oAuth.getStatus());
				if (oAuth.getStatus() == 0) {
					AccessTokenKeeper.tencent_keepAccessToken(ProductDetailsActivity.this, oAuth);
					sendTencentInfo();
				}
			}
		} else {

			// 此处获取到用户投资的金额
			if(data != null){
				// Every other request code lands here, including purchase (request code 1) and
				// Sina SSO. The "buy" extra is read with a default of 0, so a non-null result
				// without that extra resets buyMoney to 0.
				buyMoney = data.getFloatExtra("buy", 0.0f);
			}
			// SSO 授权回调  
			if(mSsoHandler != null){
				// mSsoHandler is set only after initSinaWiebo needed authorization; until then,
				// SSO results are not forwarded.
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);  
			} 
		}
	}
	
	private void init() {
		button_back = (Button) findViewById(R.id.button_back);
		// Clickable views register this activity as their listener, and onClick dispatches on the
		// view id.
		button_back.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.text_details_title);
		// The same layout serves both product types, so only the title text differs here.
		if (flag == 1) {
			title_tv.setText("货币基金详情");
		} else {			
			title_tv.setText("理财产品详情");
		}
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_recommended_rating = (TextView) findViewById(R.id.textView_recommended_rating);
		textView_score = (TextView) findViewById(R.id.textView_score);
		textView_fund_code_title = (TextView) findViewById(R.id.textView_fund_code_title);
		textView_fund_code = (TextView) findViewById(R.id.textView_fund_code);
		
		linear_time = (LinearLayout) findViewById(R.id.linear_time);
		fund_established_time_title = (TextView) findViewById(R.id.fund_established_time_title);
		fund_established_time = (TextView) findViewById(R.id.fund_established_time);
		textView_next_share_title = (TextView) findViewById(R.id.textView_next_share_title);
		textView_next_share = (TextView) findViewById(R.id.textView_next_share);
		textView_explain_buy_state_title = (TextView) findViewById(R.id.textView_explain_buy_state_title);
		textView_explain_buy_state = (TextView) findViewById(R.id.textView_explain_buy_state);
		textview_redemption_state_title = (TextView) findViewById(R.id.textview_redemption_state_title);
		textview_redemption_state = (TextView) findViewById(R.id.textview_redemption_state);
		textView_fund_scale_title = (TextView) findViewById(R.id.textView_fund_scale_title);
		textView_fund_scale = (TextView) findViewById(R.id.textView_fund_scale);
		textView_fund_manager_title = (TextView) findViewById(R.id.textView_fund_manager_title);
		linearlay_fund_manager = (LinearLayout) findViewById(R.id.linearlay_fund_manager);
		textView_fund_manager = (TextView) findViewById(R.id.textView_fund_manager);
		textView_d7_title = (TextView) findViewById(R.id.textView_d7_title);
		textView_d7 = (TextView) findViewById(R.id.textView_d7);
		textView_m1_title = (TextView) findViewById(R.id.textView_m1_title);
		textView_m1 = (TextView) findViewById(R.id.textView_m1);
		textView_m3_title = (TextView) findViewById(R.id.textView_m3_title);
		textView_m3 = (TextView) findViewById(R.id.textView_m3);
		textView_m6_title = (TextView) findViewById(R.id.textView_m6_title);
		textView_m6 = (TextView) findViewById(R.id.textView_m6);
		textView_y1_title = (TextView) findViewById(R.id.textView_y1_title);
		textView_y1 = (TextView) findViewById(R.id.textView_y1);
		textView_y2_title = (TextView) findViewById(R.id.textView_y2_title);
		textView_y2 = (TextView) findViewById(R.id.textView_y2);
		textView_y3_title = (TextView) findViewById(R.id.textView_y3_title);
		textView_y3 = (TextView) findViewById(R.id.textView_y3);
		textView_y5_title = (TextView) findViewById(R.id.textView_y5_title);
		textView_y5 = (TextView) findViewById(R.id.textView_y5);
		textView_min_overdraft_title = (TextView) findViewById(R.id.textView_min_overdraft_title);
		textView_min_overdraft = (TextView) findViewById(R.id.textView_min_overdraft);
		textView_addpoint_title = (TextView) findViewById(R.id.textView_addpoint_title);
		textView_addpoint = (TextView) findViewById(R.id.textView_addpoint);
		textView_sale_bank_title = (TextView) findViewById(R.id.textView_sale_bank_title);
		textView_sale_bank = (TextView) findViewById(R.id.textView_sale_bank);
		textView_fin_currency = (TextView) findViewById(R.id.textView_fin_currency);
		imageView_arrow_right = (ImageView) findViewById(R.id.imageView_arrow_right);
		textView_accrual_date = (TextView) findViewById(R.id.textView_accrual_date);
		textView_accrual = (TextView) findViewById(R.id.textView_accrual);
		textView_early_redemption = (TextView) findViewById(R.id.textView_early_redemption);
		textView_fin_website = (TextView) findViewById(R.id.textView_fin_website);
		linear_add_fin = (LinearLayout) findViewById(R.id.linear_add_fin);
		textView_score_that = (TextView) findViewById(R.id.textView_score_that);
		linear_score_that = (LinearLayout) findViewById(R.id.linear_score_that);
		linear_accrual = (LinearLayout) findViewById(R.id.linear_accrual);
		linear_fin_yield = (LinearLayout) findViewById(R.id.linear_fin_yield);
		linear_add_bug = (LinearLayout) findViewById(R.id.linear_add_bug);
		textView_purchase_way = (TextView) findViewById(R.id.textView_purchase_way);
		textView_phone = (TextView) findViewById(R.id.textView_phone);		
		layout_map = (RelativeLayout) findViewById(R.id.layout_map);
		layout_map.setOnClickListener(this);
		imageView_input = (ImageView) findViewById(R.id.imageView_input);
		imageView_input.setOnClickListener(this);
		button_share = (ImageButton) findViewById(R.id.button_share);
		button_share.setOnClickListener(this);
		layout_tel = (RelativeLayout) findViewById(R.id.layout_tel);
		layout_tel.setOnClickListener(this);
		layout_web = (LinearLayout) findViewById(R.id.layout_web);
		layout_web.setOnClickListener(this);
		relativeLayout_buy = (RelativeLayout) findViewById(R.id.relativeLayout_buy);
		relativeLayout_buy.setOnClickListener(this);
	}
	
	private void showShareDialog () {
		 final Dialog dialog = new Dialog(ProductDetailsActivity.this, R.style.dialog);
		 View view = getLayoutInflater().inflate(R.layout.show_share_dialog, null);
		 // Alpha 150 out of 255 makes the inflated sheet's background partly transparent.
		 view.getBackground().setAlpha(150);
		 GridView share_menu = (GridView) view.findViewById(R.id.share_menu);
		 ShareMenuAdapter adapter = new ShareMenuAdapter(ProductDetailsActivity.this);
		 share_menu.setAdapter(adapter);
		 // Touching outside cancels the sheet before any share text is built.
		 dialog.setCanceledOnTouchOutside(true);
		 dialog.setContentView(view);
		 dialog.show();
		 share_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 构造要分享的内容
				if (flag == 1) {	// 分享的是基金
					// The fund text parses M6, M3 and D7 as floats and formats them with
					// DateShare.formatFloat, so those fields must hold numeric strings.
					sendInfo = "我在“多赚”客户端看到一款不错的货币基金，分享给你："+fun_m.getName()+",历史年化收益率：最近半年"+
							DateShare.formatFloat(Float.parseFloat(fun_m.getM6()))+"%,最近3个月"+
							DateShare.formatFloat(Float.parseFloat(fun_m.getM3()))+"%,最近7日"+
							DateShare.formatFloat(Float.parseFloat(fun_m.getD7()))+"%";
				} else {	// 分享的是理财产品
					// The financial text looks up the bank name by fin_m.getBank(). It also
					// includes the duration in days, the expected annual yield, the starting
					// amount and the sale dates.
					sendInfo = "我在“多赚”客户端看到一款不错的理财产品，分享给你："+fin_m.getName()+","+
							bankDao.queryBankNameById(fin_m.getBank()).get("name")+fin_m.getDuring()+"天,预期年化收益率："+
							fin_m.getValue()+"%,起点"+fin_m.getStartpoint()+"元,销售期限"+
							fin_m.getStartdate()+"到"+fin_m.getEnddate();
				}
				// The sheet closes once sendInfo is built. Positions 0 to 2 open the editor for
				// Sina, Tencent and WeChat; 3 mails and 4 texts the text without editing.
				dialog.cancel();
				switch (position) {
				case 0:
					shareDialog(ProductDetailsActivity.this, sendInfo, 0);		// 显示编辑界面
					break;
				case 1:
					shareDialog(ProductDetailsActivity.this, sendInfo, 1);		// 显示编辑界面
					break;
				case 2:
					shareDialog(ProductDetailsActivity.this, sendInfo, 2);		// 显示编辑界面
					break;
				case 3:
					sendEmail(sendInfo);
					break;
				case 4:
					sendSMS(sendInfo);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Returns buyMoney under "buy" with result code 1, the same as the Back key handling
			// in onKeyDown.
			Intent intent = new Intent();
			intent.putExtra("buy", buyMoney);			// 返回用户购买的金额
			setResult(1, intent);
			finish();
			break;
		case R.id.layout_web:						// 打开理财产品网址
			// The financial InitDetails dropped the first seven characters of the stored URL, so
			// the scheme is added back before opening it.
			String url = "http://"+product_url;
			Log.i("zzz", "product_url = "+url);
			Uri uri = Uri.parse(url);
			Intent it= new Intent(Intent.ACTION_VIEW,  uri);
			startActivity(it);
			break;
		case R.id.layout_tel:						// 拔打电话号码
			// ACTION_CALL places the call directly instead of opening the dialer; an empty number
			// only logs.
			if (textView_phone != null && !textView_phone.getText().toString().equals("")) {
				Log.i("zzz", "电话号码 = "+textView_phone.getText().toString());
				Intent i = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + textView_phone.getText().toString()));
				startActivity(i); 
			} else {
				Log.i("zzz", "没有获得电话号码");
			}
			break;
		case R.id.layout_map:
			Intent intentLocation = new Intent(this, BanksOutletsMapActivity.class);
			// finBankName is set only by the financial InitDetails.
			intentLocation.putExtra("bankName", finBankName);
			startActivity(intentLocation);
			break;
		case R.id.button_share:				// 分享信息
			showShareDialog();
			break;
		case R.id.imageView_input:
			System.err.println("投一笔");
	        Intent i = new Intent(this, ProductBuyActivity.class);
	        // The product type travels on the Intent flags again, and the code is wrapped in a
	        // Bundle under "content". Request code 1 routes the bought amount back through
	        // onActivityResult.
	        i.setFlags(flag);
	        Bundle bd = new Bundle();
	        bd.putString("code", code);
	        // from_recommend is passed on unchanged and defaults to false when the starting Intent
	        // lacks it.
	        i.putExtra("from_recommend", getIntent().getBooleanExtra("from_recommend", false));
	        i.putExtra("content", bd);
	        i.putExtra("time_type", time_type);
	        startActivityForResult(i, 1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 调用系统的发送邮件程序，发送邮件，以此分享信息
	 * @param msgInfo 要分享的信息内容
	 */
	private void sendEmail (String msgInfo) {
		Intent data=new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. If no mail app
		// exists, message 4 shows the email failure toast.
		data.setData(Uri.parse("mailto:"));
		data.putExtra(Intent.EXTRA_SUBJECT, "好货分享");		
		data.putExtra(Intent.EXTRA_TEXT, msgInfo);
		try {
			startActivity(data);
		} catch (ActivityNotFoundException e) {
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * 使用系统短信程序分享信息，以短信的形式发送信息
	 * @param msgInfo	要分享的信息内容
	 */
	private void sendSMS (String msgInfo) {
		Uri smsToUri = Uri.parse("smsto:");
	    Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
	    // The text goes into the "sms_body" extra of an smsto: Intent. If no SMS app exists, the
	    // general failure toast is shown.
	    mIntent.putExtra("sms_body", msgInfo);
	    try {
	        startActivity(mIntent);
	    } catch (ActivityNotFoundException e) {
	        handler.sendEmptyMessage(1);
	    }
	}
	
	/**
	 * 往微信客户端发送信息，并打开微信客户端进行信息选择
	 * @param msgInfo	要分享的信息
	 */
	private void sendWeixin (String msgInfo) {
		// A new API object is created and registered with the app id on every call.
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		WXTextObject obj = new WXTextObject();
		obj.text = msgInfo;
		WXMediaMessage msg = new WXMediaMessage(obj);
		msg.title = "一起理财吧!";
		msg.description = msgInfo;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());	
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;	// 发送到好友会话
		// Nothing here posts a handler message. Only an exception, caught in shareDialog, produces
		// the failure toast.
		api.sendReq(req);
	}
	/**
	 * 货币基金详情界面信息显示设置
	 * @param fundModel 当前货币基金实体类
	 */
	private void InitDetails (final FundModel fundModel) {
		textView_name.setText(fundModel.getName());				// 基金名称
	    textView_fund_code.setText(fundModel.getCode());		// 当前基金代码
	    fund_established_time.setText(fundModel.getCreate_date());		// 创建日期
	    // The next dividend date always shows a fixed placeholder for funds.
	    textView_next_share.setText("暂时没数据");				// 下个收益分红日
	    textView_explain_buy_state.setText(fundModel.getBuy_status());	// 申购状态
	    textview_redemption_state.setText(fundModel.getSale_status());	// 赎回状态
	    textView_fund_scale.setText(fundModel.getAll_value()+"亿");		// 基金规模
	    textView_fund_manager.setText(fundModel.getCompany());			// 基金公司公司
	    textView_fund_manager.setTextColor(getResources().getColor(R.color.detail_text_click));
	    linearlay_fund_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://"+fundModel.getWedsite();
				Log.i("@@@", "url = "+url);
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse(url));
		        startActivity(intent);
			}
		});
	    // The score string is parsed and then rounded by formatFloatScore before the suffix is
	    // added.
	    float score = DateShare.formatFloatScore(Float.parseFloat(fundModel.getScore()));
	    textView_score.setText(score+"分");						// 基金评分
	    DateTimeTools tools = new DateTimeTools("yyyy-MM-dd");
	    // The accrual date is today's date formatted as yyyy-MM-dd, not a date from the model.
	    textView_accrual_date.setText(tools.getStringTimeForLong(System.currentTimeMillis()));	// 当前计算日期
	    // D1 is shown as stored with a yuan suffix, while D7 through Y3 are parsed and formatted
	    // as percentages.
	    textView_accrual.setText(fundModel.getD1()+"元");		// 实时万份收益
	    textView_d7.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getD7()))+"%");// 7日年化收益
	    textView_m1.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getM1()))+"%");// 1月
	    textView_m3.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getM3()))+"%");// 3月
	    textView_m6.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getM6()))+"%");// 6月
	    textView_y1.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY1()))+"%");// 一年
	    textView_y2.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY2()))+"%");// 二年
	    textView_y3.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY3()))+"%");// 三年
	    // Only Y5 is null-checked, and "----" is shown when it is missing.
	    if (fundModel.getY5() == null) {
	    	textView_y5.setText("----");
	    } else {
	    	textView_y5.setText(DateShare.formatFloat(Float.parseFloat(fundModel.getY5()))+"%");// 五年
	    }
	    textView_min_overdraft.setText(fundModel.getStartpoint()+"元");	// 起点
	    textView_addpoint.setText(fundModel.getAddpoint()+"元");			// 递加金额
	    textView_sale_bank.setText(fundModel.getSale_bank());			// 基金销售机构
	}
	
	/**
	 * 理财产品详情界面信息显示设置
	 * @param financialModel 当前理财产品实体类
	 */
	private void InitDetails (final FinancialModel financialModel) {
		// The financial product reuses the fund layout, so each fund label is retitled and its
		// value view holds the financial field. Title and value must change together.
		textView_name.setText(financialModel.getName());		// 理财产品名称
	    textView_fund_code_title.setText("发行银行");
	    // bankinfo supplies "name" for the issuer label and the map screen, and "phone" for the
	    // call row.
	    HashMap<String,String> bankinfo = bankDao.queryBankNameById(financialModel.getBank());
	    finBankName = bankinfo.get("name");
	    textView_fund_code.setText(finBankName);				// 理财产品发行银行
	    fund_established_time_title.setText("预期收益率");
	    fund_established_time.setText(financialModel.getValue()+"%");// 预期收益率
	    linear_time.setVisibility(View.VISIBLE);
	    textView_next_share_title.setText("理财期限");
	    textView_next_share.setText(financialModel.getDuring()+"天");// 理财期限
	    textView_explain_buy_state_title.setText("销售日期");
	    textView_explain_buy_state.setText(financialModel.getStartdate()+"到"+financialModel.getEnddate());// 销售日期
	    textview_redemption_state_title.setText("收益开始日");
	    textview_redemption_state.setText(financialModel.getIntereststartdate());	// 收益开始日
	    textView_fund_scale_title.setText("收益到期日");										
	    textView_fund_scale.setText(financialModel.getInterestenddate());			// 收益到期日
	    textView_fund_manager_title.setText("收益类型");	
	    StringBuffer str = new StringBuffer();
	    int capital = 0;
	    if (financialModel != null) {
	    	// Capital and profit classes default to 0 when the field is null or the literal string
	    	// "null"; otherwise they must parse as integers.
	    	if (financialModel.getCapitalclass() != null && !financialModel.getCapitalclass().equals("null")) {
	    		capital = Integer.parseInt(financialModel.getCapitalclass());
		    }
	    }
	    int profit = 0;
	    if (financialModel != null) {
	    	if (financialModel.getProfitclass() != null && !financialModel.getProfitclass().equals("null")) {
	    		profit = Integer.parseInt(financialModel.getProfitclass());
		    }
	    }
	    // 判断收益类型
		if (capital == 0 && profit == 0)
		{
			// Three pairs map to incomeType entries: 0/0 to index 0, 0/1 to 1, and 1/1 to 2. Any
			// other pair, such as capital 1 with profit 0, leaves the label empty.
			str.append(PublicString.incomeType[0]);
		} else if (capital == 0 && profit == 1) {
			str.append(PublicString.incomeType[1]);
		} else if (capital == 1 && profit == 1) {
			str.append(PublicString.incomeType[2]);
		}
	    textView_fund_manager.setText(str.toString());
	    
	    // 基金和理财产品的不同选项显示、隐藏设置
	    imageView_arrow_right.setVisibility(View.GONE);
	    // The financial-only rows are shown, while the fund's arrow, accrual and yield rows are
	    // hidden.
	    linear_add_fin.setVisibility(View.VISIBLE);

	    textView_fin_currency.setText(financialModel.getCurrency());// 理财币种
	    // The early-redemption field is parsed as an index into PublicString.earlyredemption.
	    textView_early_redemption.setText(PublicString.earlyredemption[Integer.parseInt(financialModel.getEarlyredemption())]);
	    
	    product_url = financialModel.getUrl().substring(7);
	    textView_fin_website.setText(product_url);			// 网址
	    textView_fin_website.setTextColor(getResources().getColor(R.color.detail_text_click));
	    float score = DateShare.formatFloatScore(Float.parseFloat(financialModel.getScore()));
	    textView_score.setText(score+"分");						// 理财产品评分
	    linear_score_that.setVisibility(View.VISIBLE);		// 添加理财产品评分说明标示
	    textView_score_that.setText("评分说明:");
	    
	    linear_accrual.setVisibility(View.GONE);
	    linear_fin_yield.setVisibility(View.GONE);

        textView_min_overdraft.setText(financialModel.getStartpoint()+"元");
        
        textView_addpoint.setText(financialModel.getAddpoint()+"元");
	    textView_sale_bank_title.setText("发售地区");
	    // area_class 0 means the listed areas are included; any other value means they are
	    // excluded.
	    int type = Integer.parseInt(financialModel.getArea_class());
	    // The last character of area is dropped before splitting on commas. For example, "12,34,"
	    // becomes "12,34", giving ids "12" and "34", each looked up in CityDao and joined with
	    // commas. In include mode, "0," reduces to "0" and shows nationwide.
	    String area = financialModel.getArea().substring(0, financialModel.getArea().length()-1);
	    StringBuffer sb = new StringBuffer();
	    if (type == 0) {						// 地区选择的方式是包含
	    	if (area.equals("0")) {
	    		sb.append("全国");
	    	} else {
	    		String[] s = area.split(",");
	    		CityDao cityDao = new CityDao(getApplicationContext());
	    		for(int index=0; index<s.length; index++){
	    			if(index == s.length-1) {
	    				sb.append(cityDao.queryCityNameById(s[index]));
	    			} else {
	    				sb.append(cityDao.queryCityNameById(s[index])).append(",");
	    			}
	    		}
	    	}
	    } else {								// 地区选择的方式是排除
	    	// Exclude mode joins the same city names but wraps them in the leading text and a
	    	// closing parenthesis.
	    	sb.append("不包括(");
    		String[] s = area.split(",");
    		CityDao cityDao = new CityDao(getApplicationContext());
    		for(int index=0; index<s.length; index++){
    			if(index == s.length-1) {
    				sb.append(cityDao.queryCityNameById(s[index]));
    			} else {
    				sb.append(cityDao.queryCityNameById(s[index])).append(",");
    			}
    		}
    		sb.append(")");
	    }
	    textView_sale_bank.setText(sb.toString());
	    
	    linear_add_bug.setVisibility(View.VISIBLE);
	    // The purchase path is parsed as an index into PublicString.path.
	    textView_purchase_way.setText(PublicString.path[Integer.parseInt(financialModel.getPath())]);
	    // Only the financial page fills in the phone number that the call row dials.
	    textView_phone.setText(bankinfo.get("phone"));
	    textView_phone.setTextColor(getResources().getColor(R.color.detail_text_click));
	}
	
	/**
	 * 显示分享内容编辑框
	 * @param context 上下文
	 * @param strMsg 发送的信息
	 * @param weiboType 信息类型，0：新浪、1：腾讯、2：微信 
	 */
	public void shareDialog (Context context, String strMsg, final int weiboType) {
		// The prepared message is placed in an editable field. A weiboType outside 0 to 2 gives an
		// empty title, and OK then sends nothing.
		final EditText et = new EditText(context);
		et.setText(strMsg);
		String titleInfo = "";
		if (weiboType == 0) {
			titleInfo = "分享到新浪微博";
		} else if (weiboType == 1) {
			titleInfo = "分享到腾讯微博";
		} else if (weiboType == 2) {
			titleInfo = "分享到微信";
		}
		new AlertDialog.Builder(context).setTitle(titleInfo).setIcon(android.R.drawable.ic_dialog_info).setView(et)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// sendInfo is overwritten with the edited text before dispatch, so the later
					// Sina and Tencent callbacks post the edited version.
					sendInfo = et.getText().toString();
					System.out.println("分享的内容是："+sendInfo);
					//调用新浪微博发送方式
					if (weiboType == 0)
					{
						initSinaWiebo ();
					}
					else if (weiboType == 1) {	
						initTencentWiebo ();
					} else if (weiboType == 2) {
						// Only the WeChat path catches exceptions here, showing the general
						// failure toast.
						try {
							sendWeixin(sendInfo);
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
						}
					}
				}
				}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * The Back key returns buyMoney the same way the back button does. The method returns false
	 * for every key, including after finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("buy", buyMoney);
			setResult(1, intent);
			finish();
		}
		return false;
	}
}
