package com.lanbetro.tv.Carcam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.tab.TabMedia;
import com.lanbetro.tv.Carcam.ui.tab.TabRecordDevice;
import com.lanbetro.tv.Carcam.ui.tab.tab3ex.TabAlbumBase;

/** The launcher: the device tab and the local media tab, one shown at a time. */
public class MainActivity extends FragmentActivity implements TabAlbumBase.BackHandlerInterface, View.OnClickListener {
    private final Fragment[] tabs = new Fragment[2];
    private TextView[] tabButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The link to the camera runs for the whole app: it sets the connection state.
        startService(new Intent(this, TCPCommService.class));
        tabButtons = new TextView[]{(TextView) findViewById(R.id.tab_device), (TextView) findViewById(R.id.tab_media)};
        tabs[0] = new TabRecordDevice();
        tabs[1] = new TabMedia();
        // Both tabs stay alive: a tab is hidden, not replaced, when the other is shown.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, tabs[0]).add(R.id.main_content, tabs[1]).commitNow();
        for (TextView button : tabButtons) {
            button.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId() == R.id.tab_media ? 1 : 0);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
            tabButtons[i].setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.white));
        }
        transaction.commitNow();
    }

    @Override
    public void setSelectedFragment(TabAlbumBase selectedFragment) {
        // The tabs are shown and hidden by showTab; none handles Back of its own.
    }
}
