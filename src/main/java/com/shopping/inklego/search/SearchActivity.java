/*
 * Search screen with one ViewPager of two tab pages: the product fragment and the designer
 * fragment. The keyboard's search key and the search text both call search(), which hands the
 * trimmed keyword to both fragments directly. initUI must run before initAction and initData,
 * because both use the views it finds. initData must also run before any search, because it
 * creates the two fragments that search() calls.
 */
package com.shopping.inklego.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.views.viewpager.viewpagerindicator.TabPageIndicator;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.TabIndicatorFragmentAdapter;
import com.shopping.inklego.views.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 搜索
 * The keyword goes to both tabs at once: 商品 (SearchProductFragment) and 设计师
 * (SearchDesignerFragment).
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private IconTextView back_icon_tv;
    private EditText search_et;
    private TextView search_tv;
    private TabPageIndicator search_tab_indicator;
    private ViewPager search_vp;

    /**
     * Kept as fields so that search() can reach both pages without going through the adapter.
     */
    private SearchProductFragment searchProductFragment;
    private SearchDesignerFragment searchDesignerFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        search_et = (EditText) findViewById(R.id.search_et);
        search_tv = (TextView) findViewById(R.id.search_tv);
        search_tab_indicator = (TabPageIndicator) findViewById(R.id.search_tab_indicator);
        search_vp = (ViewPager) findViewById(R.id.search_vp);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        //键盘上的搜索键
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves every
                // other editor action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The titles are listed in the same order as the fragments added below.
        String[] titles = new String[]{"商品", "设计师"};
        searchProductFragment = new SearchProductFragment();
        searchDesignerFragment = new SearchDesignerFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(searchProductFragment);
        fragments.add(searchDesignerFragment);
        search_vp.setAdapter(new TabIndicatorFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // Attached after setAdapter, so the indicator has the pager's pages to build its tabs
        // from.
        search_tab_indicator.setViewPager(search_vp);
    }

    private void search() {
        // Leading and trailing spaces are removed; an empty keyword is still passed to both
        // fragments, which decide what to do with it.
        String keyword = search_et.getText().toString().trim();
        searchProductFragment.search(keyword);
        searchDesignerFragment.search(keyword);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the search text register this listener, so any other id falls to
        // default and is ignored.
        switch (v.getId()) {
            case R.id.back_icon_tv:
                finish();
                break;
            case R.id.search_tv:
                search();
                break;
            default:
                break;
        }
    }
}
