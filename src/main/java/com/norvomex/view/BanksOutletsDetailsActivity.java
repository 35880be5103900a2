/*
 * Shows one bank outlet's name, address and phone from the launching intent's extras and offers
 * two actions. The first is a confirm dialog that hands the phone number to a tel: view intent.
 * The second is a navigation row that closes the screen with result code 9 for the caller to act
 * on. The phone row and its icon are hidden when no number was passed.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BanksOutletsDetailsActivity extends Activity implements
        View.OnClickListener {

    private Button button_back;

    private TextView textView_name, textView_addr, textView_phone;

    private RelativeLayout relativeLayout_phone, relativeLayout_navi;

    private Intent intent;

    private String name, addr, phone;

    private int lat, lng;


    
    private ImageView imageView_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banks_outlets_details);

        init();

        intent = getIntent();

        name = intent.getStringExtra("name");
        addr = intent.getStringExtra("addr");
        phone = intent.getStringExtra("phone");
        lat = intent.getIntExtra("lat", 0);
        lng = intent.getIntExtra("lng", 0);

        textView_name.setText(name);
        textView_addr.setText("地址：" + addr);
        textView_phone.setText("电话：" + phone);

        // A GONE row takes no clicks, so the dial dialog cannot open when the number is null or
        // empty.
        if (phone == null || phone.equals("")) {
            relativeLayout_phone.setVisibility(View.GONE);
            imageView_phone.setVisibility(View.GONE);
        }
    }

    private void init() {
        
        
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        textView_name = (TextView) findViewById(R.id.textView_name);
        textView_addr = (TextView) findViewById(R.id.textView_addr);

        relativeLayout_phone = (RelativeLayout) findViewById(R.id.relativeLayout_phone);
        textView_phone = (TextView) findViewById(R.id.textView_phone);
        relativeLayout_phone.setOnClickListener(this);
        
        //电话图标
        imageView_phone = (ImageView) findViewById(R.id.imageView_phone);

        relativeLayout_navi = (RelativeLayout) findViewById(R.id.relativeLayout_navi);
        relativeLayout_navi.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:// 返回
            finish();
            break;
        case R.id.relativeLayout_phone:// 电话
            AlertDialog.Builder builder = new AlertDialog.Builder(BanksOutletsDetailsActivity.this);
            builder.setIcon(getResources().getDrawable(R.drawable.icon));
            builder.setTitle("提示");
            builder.setMessage("拨打电话\n" + phone + "?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent tel;
                    //有2个电话号码时只拨打第一个
                    if(phone.contains(",")) {
                        // With several numbers separated by commas, only the first is used:
                        // "123,456" becomes "tel:123".
                        tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone.substring(0, phone.indexOf(","))));
                    } else {
                        
                        // ACTION_VIEW with a tel: URI opens the number in a handling app rather
                        // than placing the call directly.
                        tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
                    }
                    startActivity(tel);
                }
            });
            // The neutral button only closes the dialog and leaves the screen as it was.
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
            
            break;
        case R.id.relativeLayout_navi:// 导航
            // Result code 9 tells the caller that navigation was requested; no Intent data is
            // returned with it.
            setResult(9);
            finish();
            break;

        default:
            break;
        }
    }

}
