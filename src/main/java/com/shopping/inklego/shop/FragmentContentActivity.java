/*
 * Hosts one fragment chosen by the int extra FRAGMENT_TYPE and passes the launching intent's "id"
 * string to it as arguments. getFragment reads the type and calls the matching builder, and each
 * builder creates the fragment plus a Bundle copied from the intent extras. MY_DYNAMIC reuses the
 * designer detail fragment with an IS_MYSELF flag, and CATE_PRODUCT_LIST also passes "cateName".
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdarel.toolkit.activity.BaseEmptyForFragmentActivity;
import com.shopping.inklego.designer.DesignerDetailFragment;
import com.shopping.inklego.user.fragment.CollectionFragment;
import com.shopping.inklego.user.fragment.MyFansFragment;
import com.shopping.inklego.user.fragment.MyFollowFragment;
import com.shopping.inklego.user.fragment.MyOrderFragment;

public class FragmentContentActivity extends BaseEmptyForFragmentActivity {
    /**
     * Callers put one of the int codes below under this key; codes 1 and 7 to 16 have no fragment
     * here.
     */
    public static String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    public static int CATE_PRODUCT_LIST = 0;
    public static int DESIGNER_DETAIL = 2;
    public static int MY_FOLLOW = 3;
    public static int MY_FANS = 4;
    public static int MY_DYNAMIC = 5;
    public static int MY_ORDER = 6;
    public static int MY_COLLECTION = 17;

    /**
     * Set by getFragment before any builder runs; getCateProductListFragment reads this field, so
     * it must not be called before that assignment.
     */
    private Intent intent;

    @Override
    public Fragment getFragment() {
        Fragment fragment = null;
        intent = getIntent();
        // Without the extra, or with a code that matches none of the branches, the method returns
        // null.
        if (intent.hasExtra(FRAGMENT_TYPE)) {
            int type = intent.getExtras().getInt(FRAGMENT_TYPE);
            if (type == CATE_PRODUCT_LIST) {
                fragment = getCateProductListFragment();
            } else if (type == DESIGNER_DETAIL) {
                fragment = getDesignerDetailFragment();
            } else if (type == MY_FOLLOW) {
                fragment = getMyFollowFragment();
            } else if (type == MY_FANS) {
                fragment = getMyFansFragment();
            } else if (type == MY_DYNAMIC) {
                fragment = getMyDynamicFragment();
            } else if (type == MY_ORDER) {
                fragment = getMyOrderFragment();
            } else if (type == MY_COLLECTION) {
                fragment = getCollectionFragment();
            }
        }
        return fragment;
    }

    private Fragment getCateProductListFragment() {
        String id = intent.getStringExtra("id");
        // Both extras must be Strings, because getStringExtra yields null for an absent or
        // differently typed extra; CateProductListFragment then reads these keys from its
        // arguments.
        String cateName = intent.getStringExtra("cateName");
        CateProductListFragment fragment = new CateProductListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("cateName", cateName);
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getDesignerDetailFragment() {
        // Reads the String id that SearchDesignerFragment produces with String.valueOf before
        // launching.
        String id = getIntent().getStringExtra("id");
        DesignerDetailFragment fragment = new DesignerDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getMyFansFragment() {
        String id = getIntent().getStringExtra("id");
        MyFansFragment fragment = new MyFansFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getMyFollowFragment() {
        String id = getIntent().getStringExtra("id");
        MyFollowFragment fragment = new MyFollowFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getMyDynamicFragment() {
        String id = getIntent().getStringExtra("id");
        DesignerDetailFragment fragment = new DesignerDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        // The only builder that adds a flag: it creates the same fragment as DESIGNER_DETAIL, with
        // IS_MYSELF set to true.
        args.putBoolean("IS_MYSELF", true);
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getMyOrderFragment() {
        String id = getIntent().getStringExtra("id");
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the others, this passes only id; MY_COLLECTION is 17 rather than following 6 in
     * sequence.
     */
    private Fragment getCollectionFragment() {
        String id = getIntent().getStringExtra("id");
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }
}
