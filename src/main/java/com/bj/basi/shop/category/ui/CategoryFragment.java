/*
 * Category screen that shows the parent categories in one list and, in a second list, the
 * sub-categories and hot goods of the selected parent; it acts as the view for CategoryPresenter.
 * setupViews finds both RecyclerViews, wires the search and message buttons and creates the
 * presenter. onResume asks the presenter for parent categories until one load succeeds;
 * showCategories then renders them and loads the children of the first parent. Later selections
 * check contentCache before asking the presenter again, and clicks on children, hot goods and
 * search open routes by code through AppNavigator.
 */
package com.bj.basi.shop.category.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.bj.basi.shop.R;
import com.bj.basi.shop.category.CategoryListener;
import com.bj.basi.shop.category.adapter.CategoryContentAdapter;
import com.bj.basi.shop.category.adapter.CategoryListAdapter;
import com.bj.basi.shop.category.presenter.CategoryPresenter;
import com.bj.basi.shop.baen.Category;
import com.bj.basi.shop.baen.ChildrenCategoryContent;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.common.util.AppUtils;

import java.util.List;

/**
 * 分类Fragment
 *
 */
public class CategoryFragment extends BaseFragment
        implements View.OnClickListener, CategoryListener, CategoryPresenter.CategoryView {
    private RecyclerView categoryList; //分类列表
    private RecyclerView contentList; //二级类目列表
    private CategoryPresenter presenter; // MVP Parrten , data handler

    private CategoryListAdapter categoryAdapter;
    private CategoryContentAdapter contentAdapter;

    /**
     * Only showCategories sets this, so a failed load leaves it false and the next onResume tries
     * again.
     */
    private boolean categoriesLoaded = false;
    /**
     * Sub-category content keyed by parent id. Only showChildren writes to it, so a null result
     * sent to showEmpty is never cached and is requested again on the next selection.
     */
    private SparseArray<ChildrenCategoryContent> contentCache = new SparseArray<>();


    /**
     * 当二级分列表为空的时候
     */
    @Override
    public void showEmpty() {
        // The null check skips the view toggling if setupViews has not yet assigned contentList.
        if (contentList != null) {
            contentList.setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
        }
        // Hands null to the adapter in place of the previous parent's content.
        renderChildren(null);
    }

    /**
     * 当用于点击分列表的时候
     *
     * @param categoryId 分类id
     */
    @Override
    public void onCategorySelected(int categoryId) {
        // For example, the first selection of id 5 finds nothing and asks the presenter; once
        // showChildren(5, c) has run, the next selection of 5 renders c from the cache with no
        // request.
        ChildrenCategoryContent content = contentCache.get(categoryId, null);

        if (content == null) {
            presenter.loadChildren(categoryId);//如果二级分类数据不存在从新请求
        } else {
            showChildren(categoryId, content);//展示
        }
    }

    /**
     * 显示二级分类的数据
     */
    @Override
    public void showChildren(int categoryId, ChildrenCategoryContent content) {
        if (contentList != null) {
            contentList.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_empty).setVisibility(View.GONE);
        }
        // Both fresh loads and cache hits pass through here, so a cache hit puts the same object
        // back under its key.
        contentCache.put(categoryId, content);
        renderChildren(content);
    }

    @Override
    public void onMessage(String message) {
        // Load failures reported by the presenter appear as a toast.
        AppUtils.showToast(getContext(),message);
    }

    @Override
    public void showCategories(List<Category> categories) {
        // Set before rendering, so onResume does not request again even when the list is empty.
        categoriesLoaded = true;
        renderCategories(categories);
        // Preloads the children of the first category, when there is one.
        if (!AppUtils.isListEmpty(categories)) {
            // Only the first parent is loaded up front; the others load when selected through
            // onCategorySelected.
            presenter.loadChildren(categories.get(0).getCategoryId()); //初始化二级分类
        }
    }

    /**
     * 分配界面控件，设置点击监听
     */
    @Override
    protected void setupViews() {
        categoryList = (RecyclerView) rootView.findViewById(R.id.rv_category_list);
        contentList = (RecyclerView) rootView.findViewById(R.id.rv_category_content);

        rootView.findViewById(R.id.tv_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_message).setOnClickListener(this);

        // The presenter is created here, so every method that calls presenter needs setupViews to
        // have run first.
        presenter = new CategoryPresenter(this);
    }

    private void renderCategories(List<Category> categories) {
        // The adapter and layout manager are created once, on the first data; after that each call
        // only pushes new data.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryListAdapter(getContext(), categories, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            categoryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            categoryList.setLayoutManager(linearLayoutManager);
            categoryList.setAdapter(categoryAdapter);
        }
        categoryAdapter.setCategories(categories);//自行更新
    }

    private void renderChildren(ChildrenCategoryContent childrenCategoryContent) {
        // Same one-time setup as renderCategories; the first call may pass null content when it
        // comes from showEmpty.
        if (contentAdapter == null) {
            contentAdapter = new CategoryContentAdapter(getActivity(), childrenCategoryContent, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            contentList.setLayoutManager(linearLayoutManager);
            contentList.setAdapter(contentAdapter);
            contentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        contentAdapter.setContent(childrenCategoryContent);//主动更新
    }

    @Override
    public void onChildCategoryClick(int childCategoryId) {
        // The child id goes as a string to the categoryGoodsUrl route, one of the codes built in
        // MobileBaseInfo.initRouterData.
        AppNavigator.openRouteByCode(getContext(), "categoryGoodsUrl", String.valueOf(childCategoryId));
    }

    @Override
    public void onHotGoodsClick(int hotGoodsId) {
        // The hot goods id goes as a string to the goodsUrl route.
        AppNavigator.openRouteByCode(getContext(), "goodsUrl", String.valueOf(hotGoodsId));
    }


    /**
     * 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    /**
     * 头部header中的Title 名称
     */
    @Override
    protected String getTitleText() {
        return getStringRes(R.string.sort);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_search:
                AppNavigator.openRouteByCode(getContext(), "searchUrl", "");
                break;
            case R.id.iv_message:
                AppNavigator.openCustomerService(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!categoriesLoaded) {//当一级分类数据没有获取的时候
            presenter.loadCategories();
        }
    }
}
