/*
 * Shows a help menu with two rows that both open FundHelpActivity. The function help row passes
 * raw intent flag 1 and the investment help row passes 2; the back button finishes the screen.
 * Each row also has a touch listener that does nothing and returns false.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 新手帮助
 */
public class NewbieGuideActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener {

    private Button button_back;
    private RelativeLayout relativeLayout_fun_help;
    private TextView text_fun;
    private ImageView image_fun_help;
    private RelativeLayout relativeLayout_pro_help;
    private TextView text_pro;
    private ImageView image_pro_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_guide);
        init();
    }

    private void init() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        relativeLayout_fun_help = (RelativeLayout) findViewById(R.id.relativeLayout_fun_help);
        relativeLayout_fun_help.setOnClickListener(this);
        // The touch listener returns false, so the touch still reaches normal handling and the
        // click listener fires.
        relativeLayout_fun_help.setOnTouchListener(this);
        text_fun = (TextView) findViewById(R.id.text_fun);
        // The text and image views are looked up and held in fields, but this class does not
        // change them after lookup.
        image_fun_help = (ImageView) findViewById(R.id.image_fun_help);

        relativeLayout_pro_help = (RelativeLayout) findViewById(R.id.relativeLayout_pro_help);
        relativeLayout_pro_help.setOnClickListener(this);
        relativeLayout_pro_help.setOnTouchListener(this);
        text_pro = (TextView) findViewById(R.id.text_pro);
        image_pro_help = (ImageView) findViewById(R.id.image_pro_help);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                this.finish();
                break;
            case R.id.relativeLayout_fun_help:
                Intent intent = new Intent(NewbieGuideActivity.this,
                        FundHelpActivity.class);
                intent.setFlags(1);// 功能帮助
                startActivity(intent);
                break;
            case R.id.relativeLayout_pro_help:
                Intent intent1 = new Intent(NewbieGuideActivity.this,
                        FundHelpActivity.class);
                intent1.setFlags(2);// 投资帮助
                startActivity(intent1);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.relativeLayout_fun_help:
                break;
            case R.id.relativeLayout_pro_help:
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed; returning true here would stop the rows'
        // onClick from ever running.
        return false;
    }
}
