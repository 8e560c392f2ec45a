/*
 * Screen titled with the machine voice command text whose addCommand_takephoto handler opens the
 * voice learning screen; it takes a View, the signature Android requires for a click handler named
 * in a layout.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class activity_choose_command_add extends BaseActivity{

	@BindView(id = R.id.titleTv)
	private TextView title;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_choose_command_add);
	}
	@Override
	public void initData() {
		super.initData();
		title.setText(getString(R.string.machine_voice_command));
		
	}
    public void addCommand_takephoto(View v){
    	showActivity(this, activity_voice_learning.class);
    }
  
    
}
