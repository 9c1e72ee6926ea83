/*
 * Fetches category data through a new CategoryApi on each call and forwards each result to the
 * view. loadCategories passes the parent list straight to showCategories. loadChildren passes one
 * parent's ChildrenCategoryContent to showChildren, or calls showEmpty when that content is null.
 * Failures from either call arrive as a message string and go to onMessage.
 */
package com.bj.basi.shop.category.presenter;

import com.bj.basi.shop.baen.Category;
import com.bj.basi.shop.baen.ChildrenCategoryContent;
import com.bj.basi.shop.category.CategoryApi;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.common.callback.Callback;

import java.util.List;

/**
 * 分类的Presenter
 *
 */
public class CategoryPresenter extends BasePresenter<CategoryPresenter.CategoryView> {
    public CategoryPresenter(CategoryView view) {
        super(view);
    }

    public void loadCategories() {
        CategoryApi categoryApi = new CategoryApi();
        categoryApi.getParentCategories(new Callback<List<Category>>() {
            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }

            @Override
            public void onSuccess(final List<Category> categories) {
                // Passes the list on as received, even when it is empty; CategoryFragment checks
                // for that itself.
                view.showCategories(categories);
            }
        });
    }

    /**
     * 加载一级分类下的二级分类
     *
     * @param categoryId  分类id
     */
    public void loadChildren(final int categoryId) {
        CategoryApi categoryApi = new CategoryApi();
        // categoryId is final so the callback can pass it back to showChildren, which tells the
        // view which parent the content belongs to.
        categoryApi.getChildrenCategories(categoryId, new Callback<ChildrenCategoryContent>() {

            @Override
            public void onSuccess(ChildrenCategoryContent content) {
                // A null result counts as having no sub-categories, not as a failure.
                if (content == null) {
                    view.showEmpty();
                } else {
                    view.showChildren(categoryId, content);
                }
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    public interface CategoryView extends MessageListener {
        /**
         * 显示二级分类的数据
         */
        void showChildren(int categoryId,ChildrenCategoryContent categoryContent);

        /**
         * 显示一级分类的列表
         *
         * @param categories 分类数据
         */
        void showCategories(List<Category> categories);

        /**
         * 没有二级分类数据的时候显示的界面
         */
        void showEmpty();

    }
}
