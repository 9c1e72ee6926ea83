/*
 * Turns a ChildrenCategoryContent into a flat list of typed rows for a RecyclerView. First comes a
 * hot-goods title with goods in rows of two, then an optional hot-category title with rows of
 * three, then each category's title followed by its children in rows of three. Row types are 0 for
 * a title, 1 for hot goods, 2 for hot categories and 3 for child categories. onCreateViewHolder
 * picks a holder by type and onBindViewHolder dispatches by holder class. Each clickable view
 * carries a ClickTag with its row position and an id, and the single onClick passes that id to the
 * CategoryListener.
 */
package com.bj.basi.shop.category.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.Category;
import com.bj.basi.shop.baen.ChildrenCategoryContent;
import com.bj.basi.shop.baen.HotGoods;
import com.bj.basi.shop.baen.ItemCategoryContent;
import com.bj.basi.shop.category.CategoryListener;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private ChildrenCategoryContent content;
    /**
     * One entry per displayed row, rebuilt from content by buildItems; item positions in the
     * RecyclerView are indexes into this list.
     */
    private List<ItemCategoryContent> items=new ArrayList<>();
    /**
     * Kept as the Activity for string lookups and for passing to ImageLoaderUtil.
     */
    private Activity context;

    private CategoryListener listener;

    public CategoryContentAdapter(Activity context, ChildrenCategoryContent content, CategoryListener listener) {
        this.content = content;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        if(content!=null){
            buildItems();
        }
    }

    private String getString(int resId){
        return context.getResources().getString(resId);
    }
    //清除Items
    private void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }
    //绑定子类目
    private void bindChildCategories(ChildCategoryHolder holder, int position) {
        // buildItems never creates an empty row and never puts more than three categories in one,
        // so get(0) is always present.
        List<Category> list = items.get(position).getCategoryList();
        Category category1 = list.get(0);
        Category category2 = list.size() >= 2 ? list.get(1) : null;
        Category category3 = list.size() == 3 ? list.get(2) : null;

        // Holders are recycled, so the optional slots are hidden first; otherwise a shorter row
        // could show names and tags left by an earlier bind. INVISIBLE keeps their space, which
        // keeps the columns aligned.
        holder.secondText.setVisibility(View.INVISIBLE);
        holder.thirdText.setVisibility(View.INVISIBLE);

        holder.firstText.setText(category1.getCategoryName());
        holder.firstText.setTag(new ClickTag(position, category1.getCategoryId()));
        if (category2 != null) {
            holder.secondText.setText(category2.getCategoryName());
            holder.secondText.setTag(new ClickTag(position, category2.getCategoryId()));
            holder.secondText.setVisibility(View.VISIBLE);
        }
        if (category3 != null) {
            holder.thirdText.setText(category3.getCategoryName());
            holder.thirdText.setTag(new ClickTag(position, category3.getCategoryId()));
            holder.thirdText.setVisibility(View.VISIBLE);
        }

        holder.firstText.setOnClickListener(this);
        holder.secondText.setOnClickListener(this);
        holder.thirdText.setOnClickListener(this);

    }
    //绑定热门类目
    private void bindHotCategories(HotCategoryHolder holder, int position) {
        // Uses the same pattern as child rows: one to three categories, with the optional slots
        // hidden before they are filled.
        List<Category> list = items.get(position).getHotCategory();
        Category category1 = list.get(0);
        Category category2 = list.size() >= 2 ? list.get(1) : null;
        Category category3 = list.size() == 3 ? list.get(2) : null;

        holder.layoutSecond.setVisibility(View.INVISIBLE);
        holder.layoutThird.setVisibility(View.INVISIBLE);

        holder.nameFirst.setText(category1.getCategoryName());
        ImageLoaderUtil.loadImageNoCache(category1.getCategoryLogo(), holder.imageFirst,context);
        holder.layoutFirst.setTag(new ClickTag(position, category1.getCategoryId()));
        if (category2 != null) {
            holder.nameSecond.setText(category2.getCategoryName());
            ImageLoaderUtil.loadImageNoCache(category2.getCategoryLogo(), holder.imageSecond,context);
            holder.layoutSecond.setTag(new ClickTag(position, category2.getCategoryId()));
            holder.layoutSecond.setVisibility(View.VISIBLE);
        }
        if (category3 != null) {
            holder.nameThird.setText(category3.getCategoryName());
            ImageLoaderUtil.loadImageNoCache(category3.getCategoryLogo(), holder.imageThird,context);
            holder.layoutThird.setTag(new ClickTag(position, category3.getCategoryId()));
            holder.layoutThird.setVisibility(View.VISIBLE);
        }

        holder.layoutFirst.setOnClickListener(this);
        holder.layoutSecond.setOnClickListener(this);
        holder.layoutThird.setOnClickListener(this);
    }
    //绑定热门商品
    private void bindHotGoods(HotGoodsHolder holder, int position) {
        List<HotGoods> list = items.get(position).getHotGoods();
        // A hot-goods row has one or two entries, so the right slot exists only when the size is
        // not 1.
        HotGoods hot1 = list.get(0);
        HotGoods hot2 = list.size() == 1 ? null : list.get(1);

        holder.nameLeft.setText(hot1.getGoods().getGoodsName());
        // The stored price is divided by 100 and shown with two decimals, for example 1999 becomes
        // "$ 19.99".
        holder.priceLeft.setText(String.format("$ %.2f", hot1.getCurrentPrice() / 100.0));
        ImageLoaderUtil.loadImageNoCache(hot1.getGoods().getPicture(), holder.imageLeft, context);
        holder.layoutLeft.setTag(new ClickTag(position, hot1.getGoods().getGoodsId()));

        // The right half is hidden before the optional fill so that a recycled holder does not
        // keep the previous row's second item.
        holder.layoutRight.setVisibility(View.INVISIBLE);
        if (hot2 != null) {
            holder.nameRight.setText(hot2.getGoods().getGoodsName());
            holder.priceRight.setText(String.format("$ %.2f", hot2.getCurrentPrice() / 100.0));
            ImageLoaderUtil.loadImageNoCache(hot2.getGoods().getPicture(), holder.imageRight, context);
            holder.layoutRight.setTag(new ClickTag(position, hot2.getGoods().getGoodsId()));
            holder.layoutRight.setVisibility(View.VISIBLE);
        }

        holder.layoutLeft.setOnClickListener(this);
        holder.layoutRight.setOnClickListener(this);
    }
    //绑定标题
    private void bindTitle(TitleHolder holder, int positon) {
        String title = items.get(positon).getTitle();
        holder.title.setText(title);

        holder.root.setTag(new ClickTag(positon, items.get(positon).getLinkId()));
        holder.root.setOnClickListener(this);

        if (positon == 0) {
            holder.moreLabel.setText(getString(R.string.all));
        } else {
            holder.moreLabel.setText(getString(R.string.more));
        }
    }

    //建立Items
    private void buildItems() {
        // Rows are added in display order, and the positions stored in ClickTags during binding
        // index into this list.
        items.clear();
        // "all" and "more" open the parent category, the one the children belong to
        int parentId = content.getCategories().get(0).getParentId();
        items.add(new ItemCategoryContent(0, getString(R.string.hot_goods)));
        items.get(0).setLinkId(parentId);
        // Rounds up to whole rows of two: with 5 hot goods, 5/2 = 2 plus 1 for the remainder gives
        // 3 rows, holding [0,1], [2,3] and [4].
        int rows = content.getHotGoods().size() / 2 + (content.getHotGoods().size() % 2 == 0 ? 0 : 1);
        for (int i = 0; i < rows; i++) {
            List<HotGoods> hotGoodses = new ArrayList<>();
            hotGoodses.add(content.getHotGoods().get(i * 2));
            if (i * 2 + 1 < content.getHotGoods().size()) {
                hotGoodses.add(content.getHotGoods().get(i * 2 + 1));
            }

            // This local variable hides the field from here to the end of the loop body, which is
            // why the code after the loop uses this.content.
            ItemCategoryContent content = new ItemCategoryContent();
            content.setItemType(1);
            content.setHotGoods(hotGoodses);
            items.add(content);
        }
        // With no hot categories, neither the hot-category title nor any hot-category rows are
        // added.
        if (this.content.getHotCategories().size() == 0) {
            //没有热门类目
        } else {
            items.add(new ItemCategoryContent(0, getString(R.string.hot_category)));
            items.get(items.size() - 1).setLinkId(parentId);
            // Rounds up to whole rows of three: with 7 hot categories, 7/3 = 2 plus 1 gives 3
            // rows, holding 3, 3 and 1 categories.
            rows = this.content.getHotCategories().size() / 3 + (this.content.getHotCategories().size() % 3 == 0 ? 0 : 1);
            for (int i = 0; i < rows; i++) {
                List<Category> hotCategories = new ArrayList<>();
                hotCategories.add(this.content.getHotCategories().get(i * 3));
                if (i * 3 + 1 < this.content.getHotCategories().size()) {
                    hotCategories.add(this.content.getHotCategories().get(i * 3 + 1));
                }
                if (i * 3 + 2 < this.content.getHotCategories().size()) {
                    hotCategories.add(this.content.getHotCategories().get(i * 3 + 2));
                }
                ItemCategoryContent content = new ItemCategoryContent();
                content.setItemType(2);
                content.setHotCategory(hotCategories);
                items.add(content);
            }
        }
        // Each category adds a title linked to its own id. A category whose children list is null
        // gets only the title, while an empty list gives zero rows.
        for (int j = 0; j < this.content.getCategories().size(); j++) {
            Category category = this.content.getCategories().get(j);
            ItemCategoryContent content = new ItemCategoryContent();
            content.setItemType(0);
            content.setTitle(category.getCategoryName());
            content.setLinkId(category.getCategoryId());
            items.add(content);

            if (category.getChildren() == null) {
                continue;
            }
            rows = category.getChildren().size() / 3 + (category.getChildren().size() % 3 == 0 ? 0 : 1);
            for (int i = 0; i < rows; i++) {
                List<Category> childCategory = new ArrayList<>();
                childCategory.add(category.getChildren().get(i * 3));
                if (i * 3 + 1 < category.getChildren().size()) {
                    childCategory.add(category.getChildren().get(i * 3 + 1));
                }
                if (i * 3 + 2 < category.getChildren().size()) {
                    childCategory.add(category.getChildren().get(i * 3 + 2));
                }
                content = new ItemCategoryContent();
                content.setItemType(3);
                content.setCategoryList(childCategory);
                items.add(content);
            }
        }
    }

    /**
     * Null content empties the rows; anything else rebuilds them from scratch. Either way the
     * RecyclerView is told to redraw everything.
     */
    public void setContent(ChildrenCategoryContent content) {
        this.content = content;
        if (this.content == null) {
            clearItems();
        } else {
            buildItems();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in the item (0 to 3) decides which holder onCreateViewHolder creates.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not one of the three row holders is treated as a title.
        if (holder instanceof HotGoodsHolder) {
            bindHotGoods((HotGoodsHolder) holder, position);
        } else if (holder instanceof HotCategoryHolder) {
            bindHotCategories((HotCategoryHolder) holder, position);
        } else if (holder instanceof ChildCategoryHolder) {
            bindChildCategories((ChildCategoryHolder) holder, position);
        } else {
            bindTitle((TitleHolder) holder, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a ClickTag are ignored.
        ClickTag tag = (ClickTag) v.getTag();
        //如果我们点击的地方有Tag，则进行处理
        if (tag != null) {
            // The type of the row at the tagged position decides the meaning of the id: hot-goods
            // rows carry goods ids, and every other row, titles included, carries category ids.
            if (items.get(tag.getPosition()).getItemType() == 1) {//点击的是热门商品
                listener.onHotGoodsClick(tag.getId());
            } else {
                listener.onChildCategoryClick(tag.getId());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A view type outside 0 to 3 leaves the holder null.
        switch (viewType) {
            case 0://标题
                holder = new TitleHolder(inflater.inflate(R.layout.item_category_title, parent, false));
                break;
            case 1://多个热门商品
                holder = new HotGoodsHolder(inflater.inflate(R.layout.item_hot_goods, parent, false));
                break;
            case 2://多个热门类目
                holder = new HotCategoryHolder(inflater.inflate(R.layout.item_hot_category, parent, false));
                break;
            case 3://多个子类目
                holder = new ChildCategoryHolder(inflater.inflate(R.layout.item_child_category_list, parent, false));
                break;
        }
        return holder;
    }

    private class TitleHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView moreLabel;
        View root;

        TitleHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            moreLabel = (TextView) itemView.findViewById(R.id.tv_more);
        }
    }

    private class HotGoodsHolder extends RecyclerView.ViewHolder {
        private View layoutLeft;
        private View layoutRight;
        private ImageView imageLeft;
        private ImageView imageRight;
        private TextView nameLeft;
        private TextView nameRight;
        private TextView priceLeft;
        private TextView priceRight;

        HotGoodsHolder(View itemView) {
            super(itemView);
            layoutLeft = itemView.findViewById(R.id.layout_left);
            layoutRight = itemView.findViewById(R.id.layout_right);
            imageLeft = (ImageView) itemView.findViewById(R.id.iv_left);
            imageRight = (ImageView) itemView.findViewById(R.id.iv_right);
            nameLeft = (TextView) itemView.findViewById(R.id.tv_name_left);
            nameRight = (TextView) itemView.findViewById(R.id.tv_name_right);
            priceLeft = (TextView) itemView.findViewById(R.id.tv_price_left);
            priceRight = (TextView) itemView.findViewById(R.id.tv_price_right);

        }
    }

    private class HotCategoryHolder extends RecyclerView.ViewHolder {

        private View layoutFirst;
        private View layoutSecond;
        private View layoutThird;

        private ImageView imageFirst;
        private ImageView imageSecond;
        private ImageView imageThird;

        private TextView nameFirst;
        private TextView nameSecond;
        private TextView nameThird;

        HotCategoryHolder(View itemView) {
            super(itemView);
            layoutFirst = itemView.findViewById(R.id.layout_1);
            layoutSecond = itemView.findViewById(R.id.layout_2);
            layoutThird = itemView.findViewById(R.id.layout_3);

            imageFirst = (ImageView) itemView.findViewById(R.id.iv_1);
            imageSecond = (ImageView) itemView.findViewById(R.id.iv_2);
            imageThird = (ImageView) itemView.findViewById(R.id.iv_3);

            nameFirst = (TextView) itemView.findViewById(R.id.tv_name_1);
            nameSecond = (TextView) itemView.findViewById(R.id.tv_name_2);
            nameThird = (TextView) itemView.findViewById(R.id.tv_name_3);
        }
    }

    private class ChildCategoryHolder extends RecyclerView.ViewHolder {
        private TextView firstText;
        private TextView secondText;
        private TextView thirdText;

        ChildCategoryHolder(View itemView) {
            super(itemView);
            firstText = (TextView) itemView.findViewById(R.id.tv_1);
            secondText = (TextView) itemView.findViewById(R.id.tv_2);
            thirdText = (TextView) itemView.findViewById(R.id.tv_3);
        }
    }

    /**
     * 点击的时候确定点击了哪一个
     */
    private class ClickTag {

        /**
         * Stores the row position, used to look up the row type when clicked, and the goods or
         * category id that is reported.
         */
        private ClickTag(int itemPosition, int id) {
            this.position = itemPosition;
            this.id = id;
        }

        private int position;
        private int id;

        int getPosition() {
            return position;
        }

        int getId() {
            return id;
        }
    }
}
