package com.zenvivio.support.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenvivio.R;
import com.zenvivio.support.utils.ResourceUtils;

/**
 * Base of every activity: sets the content view, then lets the subclass look up its views and
 * attach its listeners. The layout of an activity that turns the header menu on holds
 * btn_header_menu.
 */
public abstract class CoreActivity extends AppCompatActivity {

    private MenuClickListener menuClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtils.init(getApplicationContext());
    }

    public void setDefaults(@LayoutRes int layout) {
        setDefaults(layout, false);
    }

    public void setDefaults(@LayoutRes int layout, boolean showMenu) {
        setContentView(layout);
        if (showMenu) {
            View menuButton = findViewById(R.id.btn_header_menu);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickListener != null) {
                        menuClickListener.menuClicked();
                    }
                }
            });
        }
        createReference();
        setListeners(true);
    }

    /**
     * null detaches the listener, so the menu button then does nothing.
     */
    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public abstract void createReference();

    protected abstract void setListeners(boolean state);

    public interface MenuClickListener {
        void menuClicked();
    }
}
