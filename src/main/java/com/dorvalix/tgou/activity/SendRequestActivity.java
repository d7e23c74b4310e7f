/*
 * Shows the add-friend layout with two ways out: back closes the screen, and home opens
 * HomeActivity and closes this one.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

public class SendRequestActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImage;
    private RelativeLayout return_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_myfriend);
    }

    @Override
    protected void initData() {
        // These views come from the layout set in onCreate, so initData must run after
        // setContentView.
        mImage=(ImageView)findViewById(R.id.home);
        return_iv = (RelativeLayout) findViewById(R.id.back);
        mImage.setOnClickListener(this);
        return_iv.setOnClickListener(this);
    }

    @Override
    protected void initCompant() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
			break;
            case R.id.home:
                // Finishing after starting HomeActivity takes this screen off the back stack.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
			break;
            default:
                break;
        }
    }

}
