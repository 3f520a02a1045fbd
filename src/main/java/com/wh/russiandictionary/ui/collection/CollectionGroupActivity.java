/*
 * Vocabulary notebook screen that shows words either by date or by group in a single container,
 * with a drop-down menu under the title for choosing between them. switchFragment carries each
 * change: it closes the menu and swaps in DateFragment or GroupFragment only when the container is
 * empty or holds the other kind. It then calls setDateMode, which recolours the menu entries and
 * stores the choice under PreferenceKeys.DATE_MODE. onCreate reads that choice back to pick the
 * starting view. The menu and its shade bg_shader are always shown and hidden together. The
 * top-right entry opens backup or login depending on the saved user token.
 */
package com.wh.russiandictionary.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.model.UserInfo;
import com.wh.russiandictionary.ui.account.LoginRegisterActivity;

import base.BaseActivity;

import databinding.ActivityCollectionGroupBinding;

import fragment.DateFragment;
import fragment.GroupFragment;

import json.JsonHelper;

import prefs.PreferenceKeys;
import prefs.ReadPreferenceAction;
import prefs.SaveLastLearnedWordAction;

/**
 * 生詞本分组活动類
 */
public final class CollectionGroupActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_collectiongroup, null, false);
        // Twelve child views are required in a fixed order, and missingId is updated before each
        // lookup. If any lookup returns null, the chain falls through to the exception with that
        // view's resource name. If all are found, the root is cast to LinearLayout and every view
        // goes into the binding in the same order.
        int missingId = R.id.bg_shader;
        View bgShader = xk0.d(view, R.id.bg_shader);
        if (bgShader != null) {
            missingId = R.id.fl_container_newword;
            FrameLayout flContainerNewword = (FrameLayout) xk0.d(view, R.id.fl_container_newword);
            if (flContainerNewword != null) {
                missingId = R.id.fl_fenzu_menu_collection_group;
                FrameLayout flFenzuMenu = (FrameLayout) xk0.d(view, R.id.fl_fenzu_menu_collection_group);
                if (flFenzuMenu != null) {
                    missingId = R.id.fl_riqi_menu_collection_group;
                    FrameLayout flRiqiMenu = (FrameLayout) xk0.d(view, R.id.fl_riqi_menu_collection_group);
                    if (flRiqiMenu != null) {
                        missingId = R.id.iv_fenzu_menu_collection_group;
                        ImageView ivFenzuMenu = (ImageView) xk0.d(view, R.id.iv_fenzu_menu_collection_group);
                        if (ivFenzuMenu != null) {
                            missingId = R.id.iv_riqi_menu_collection_group;
                            ImageView ivRiqiMenu = (ImageView) xk0.d(view, R.id.iv_riqi_menu_collection_group);
                            if (ivRiqiMenu != null) {
                                missingId = R.id.menu_group;
                                LinearLayout menuGroup = (LinearLayout) xk0.d(view, R.id.menu_group);
                                if (menuGroup != null) {
                                    missingId = R.id.right;
                                    TextView right = (TextView) xk0.d(view, R.id.right);
                                    if (right != null) {
                                        missingId = R.id.title;
                                        TextView title = (TextView) xk0.d(view, R.id.title);
                                        if (title != null) {
                                            missingId = R.id.title_back;
                                            ImageView titleBack = (ImageView) xk0.d(view, R.id.title_back);
                                            if (titleBack != null) {
                                                missingId = R.id.title_view;
                                                FrameLayout titleView = (FrameLayout) xk0.d(view, R.id.title_view);
                                                if (titleView != null) {
                                                    missingId = R.id.tv_fenzu_menu_collection_group;
                                                    TextView tvFenzuMenu = (TextView) xk0.d(view,
                                                            R.id.tv_fenzu_menu_collection_group);
                                                    if (tvFenzuMenu != null) {
                                                        missingId = R.id.tv_riqi_menu_collection_group;
                                                        TextView tvRiqiMenu = (TextView) xk0.d(view,
                                                                R.id.tv_riqi_menu_collection_group);
                                                        if (tvRiqiMenu != null) {
                                                            return new ActivityCollectionGroupBinding((LinearLayout) view,
                                                                    bgShader, flContainerNewword, flFenzuMenu,
                                                                    flRiqiMenu, ivFenzuMenu, ivRiqiMenu, menuGroup,
                                                                    right, title, titleBack, titleView, tvFenzuMenu,
                                                                    tvRiqiMenu);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * 设置日期模式
     *
     * @param isDateMode 是否是日期模式
     */
    public final void setDateMode(boolean isDateMode) {
        // The two menu entries are kept mutually exclusive: the active one gets the cf76c05 colour
        // and shows its icon, and the other gets c8f8f8f and hides its icon. For example, with
        // isDateMode true, tvRiqiMenu gets cf76c05 and ivRiqiMenu is VISIBLE, while tvFenzuMenu
        // gets c8f8f8f and ivFenzuMenu is GONE.
        ActivityCollectionGroupBinding binding = (ActivityCollectionGroupBinding) getBinding();

        // Resources.getColor is called with a null theme, so both colours are resolved without
        // theme attributes.
        int redColor = getResources().getColor(R.color.cf76c05, null);
        int grayColor = getResources().getColor(R.color.c8f8f8f, null);

        int riqiColor = isDateMode ? redColor : grayColor;
        binding.tvRiqiMenu.setTextColor(riqiColor);
        binding.ivRiqiMenu.setVisibility(isDateMode ? View.VISIBLE : View.GONE);

        int fenzuColor = isDateMode ? grayColor : redColor;
        binding.tvFenzuMenu.setTextColor(fenzuColor);
        binding.ivFenzuMenu.setVisibility(isDateMode ? View.GONE : View.VISIBLE);

        // 保存
        sg.k(new SaveLastLearnedWordAction(PreferenceKeys.DATE_MODE, isDateMode, null));
    }

    /**
     * 切换碎片
     *
     * @param mode 模式
     */
    public final void switchFragment(int mode) {
        // Closing the menu first means that picking either entry from the drop-down also dismisses
        // the menu and its shade.
        hideMenu();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment currently in the container decides whether a replacement is needed.
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fl_container_newword);

        boolean newModeDate;
        // Only 2 means by date; every other value, 1 included, falls into the group branch. A
        // replacement happens only when the container is empty or holds the other fragment type.
        // So selecting the mode already shown keeps the existing fragment instance.
        if (mode == 2) {
            if (currentFragment == null || currentFragment instanceof GroupFragment) {
                BackStackRecord transaction = new BackStackRecord(fragmentManager);
                transaction.d(R.id.fl_container_newword, new DateFragment());
                transaction.f();
            }
            newModeDate = true;
        } else {
            if (currentFragment == null || currentFragment instanceof DateFragment) {
                BackStackRecord transaction = new BackStackRecord(fragmentManager);
                transaction.d(R.id.fl_container_newword, new GroupFragment());
                transaction.f();
            }
            newModeDate = false;
        }

        // This runs even when nothing was swapped, so the menu styling and the stored DATE_MODE
        // are refreshed on every call, including the first one from onCreate.
        setDateMode(newModeDate);

    }


    /**
     * 初始化
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set here, and the title view also acts as the menu toggle. The menu and
        // shade start GONE, so the first tap on the title takes the show branch in onClick.
        ActivityCollectionGroupBinding binding = (ActivityCollectionGroupBinding) getBinding();
        binding.title.setText("生词本");
        binding.bgShader.setVisibility(View.GONE);
        binding.menuGroup.setVisibility(View.GONE);

        // 点击返回按钮的监听器
        binding.titleBack.setOnClickListener(this);
        // The back arrow, title, shade and top-right entry all share onClick, which dispatches by
        // view id.
        binding.title.setOnClickListener(this);
        binding.bgShader.setOnClickListener(this);
        binding.right.setOnClickListener(this);

        // 未保存过模式时默认按日期展示
        Boolean isDateMode = (Boolean) sg.k(new ReadPreferenceAction(PreferenceKeys.DATE_MODE, null));
        // A stored true or a null read becomes mode 2 (DateFragment); a stored false becomes mode
        // 1 (GroupFragment). For example, on a first launch nothing is stored, so the screen opens
        // on DateFragment.
        switchFragment((isDateMode != null ? isDateMode : true) ? 2 : 1);
    }

    /**
     * Acts only while the menu is VISIBLE, so calling it when the menu is already hidden plays no
     * animation. The menu and shade are hidden together so that no shade stays over the content.
     */
    public final void hideMenu() {
        ActivityCollectionGroupBinding binding = (ActivityCollectionGroupBinding) getBinding();
        if (binding.menuGroup.getVisibility() == View.VISIBLE) {
            binding.menuGroup.startAnimation(AnimationUtils.loadAnimation(binding.menuGroup.getContext(), R.anim.menu_anim_up));
            binding.menuGroup.setVisibility(View.GONE);
            binding.bgShader.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉菜单的点击事件监听
     *
     * @param view 点击视图
     */
    @Override
    public void onClick(View view) {
        // Arrow cases, so each click runs one branch. Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.title_back -> {
                // 点击返回按钮时，结束活动
                finish();
            }
            case R.id.right -> {
                // userInfo stays null if reading the preference, parsing the JSON or the cast
                // throws, because the exception is swallowed.
                UserInfo userInfo = null;
                // 读取已保存的用户信息
                try {
                    JsonHelper jsonHelper = new JsonHelper();
                    String userInfoJson = (String) sg.k(new ReadPreferenceAction(PreferenceKeys.USER_INFO, null));
                    userInfo = (UserInfo) jsonHelper.fromJson(userInfoJson);
                } catch (Exception ignored) {
                }
                // Only a parsed user with a non-null token opens CollActivity. A missing record,
                // unparsable JSON or a null token all lead to LoginRegisterActivity.
                Intent intent = userInfo != null && userInfo.getToken() != null
                        ? new Intent(this, CollActivity.class)
                        : new Intent(this, LoginRegisterActivity.class);
                startActivity(intent);

            }
            case R.id.bg_shader -> {
                // 点击遮罩层时，隐藏菜单
                hideMenu();

            }
            case R.id.title -> {
                // 菜单隐藏时显示菜单，否则隐藏菜单
                if (((ActivityCollectionGroupBinding) getBinding()).menuGroup.getVisibility() == View.GONE) {
                    ActivityCollectionGroupBinding binding = (ActivityCollectionGroupBinding) getBinding();
                    // 显示菜单
                    if (binding.menuGroup.getVisibility() == View.GONE) {
                        binding.menuGroup.startAnimation(AnimationUtils.loadAnimation(binding.menuGroup.getContext(), R.anim.menu_anim_down));
                        binding.menuGroup.setVisibility(View.VISIBLE);
                        // 更新遮罩层
                        binding.bgShader.setVisibility(View.VISIBLE);
                    }

                } else {
                    hideMenu();
                }
            }
        }
    }


    /**
     * 点击按日期菜单时的操作
     *
     * @param view 点击视图
     */
    public final void riqi(View view) {
        // The view argument is not read; this entry simply requests mode 2 (by date) through
        // switchFragment, which also closes the menu.
        switchFragment(2);
    }

    /**
     * 点击按分组菜单时的操作
     */
    public final void fenzu(View view) {
        // The view argument is not read; mode 1 selects GroupFragment through switchFragment.
        switchFragment(1);
    }


    public static final int DEFAULT_VALUE = 0;
}
