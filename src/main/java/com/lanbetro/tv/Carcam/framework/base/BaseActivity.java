package com.lanbetro.tv.Carcam.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: setRootView sets the layout, the @BindView fields are filled, then
 * initData and initWidget run.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        bindViews(this, getWindow().getDecorView());
        initData();
        initWidget();
    }

    public abstract void setRootView();

    public void initData() {
    }

    /** Sets up the screen's widgets, after initData. */
    public void initWidget() {
    }

    @Override
    public void onClick(View v) {
    }

    /** onClick target of the layouts' back buttons. */
    public void back(View v) {
        finish();
    }

    public void showActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    @Override
    protected void onDestroy() {
        // Screens register on EventBus in initData; a closed screen handles no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Fills each @BindView field of target, up to this package's base classes, from root. */
    static void bindViews(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(bind.id()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
