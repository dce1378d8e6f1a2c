/*
 * Shows the personal information screen: it sets the header title, makes the back button close the
 * screen and hides the right header button, without loading any data.
 */
package com.evtelio.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

public class PersonInformation extends BaseFragmentActivity {
	Button reback_Button,right_Button;
	TextView centerTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information);
		initView();
	
	}

	
	public void initView(){
		
		centerTV = (TextView)findViewById(R.id.top_btn_center);
		centerTV.setText("个人信息");
		reback_Button = (Button)findViewById(R.id.top_btn_left);
		reback_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ends this activity directly instead of going through onBackPressed.
				finish();
				
			}
		});
	     
		right_Button = (Button)findViewById(R.id.top_btn_right);
		// INVISIBLE keeps the button's space in the layout, so the header does not shift.
		right_Button.setVisibility(View.INVISIBLE);
	}
}
