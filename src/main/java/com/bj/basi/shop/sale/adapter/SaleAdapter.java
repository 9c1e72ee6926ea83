/*
 * Turns a list of sales into one flat list of cells for a RecyclerView. Each sale becomes a
 * countdown label cell, at most three goods cells, and a toggle cell when it has more than three
 * items. setSales stores the sales, records the load time and rebuilds the cells. Tapping a toggle
 * cell calls toggleMore, which either rebuilds every cell with one promotion fully expanded or
 * trims that promotion back to three goods. getItemViewType maps each cell class to view type 0, 1
 * or 2, and the holder creation and binding methods rely on that mapping.
 */
package com.bj.basi.shop.sale.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bj.basi.shop.R;
import com.bj.common.util.AppUtils;
import com.bj.basi.shop.baen.BaseBean;
import com.bj.basi.shop.baen.SaleGoods;
import com.bj.basi.shop.baen.SaleInfo;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class SaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept after setSales so toggleMore can rebuild the whole cell list from it when a promotion
     * is expanded.
     */
    private List<SaleInfo> sales;
    /**
     * The display list: position n in the RecyclerView is cells.get(n). Collapsing replaces this
     * reference with a new list instead of editing it in place.
     */
    private List<SaleCell> cells;
    /**
     * Used as the context for image loading and for the navigation opened from goods rows.
     */
    private Activity activity;
    // when the sales were loaded: their countdowns run from then
    private long loadedAt;

    /**
     * Cells start empty, so getItemCount is 0 until setSales is called.
     */
    public SaleAdapter(Activity activity) {
        this.activity = activity;
        cells = new ArrayList<>();
    }

    /**
     * For example, a sale with 5 items yields 5 cells (label, 3 goods, toggle), and a sale with 2
     * items yields 3 cells (label, 2 goods). sales and each sale's item list must be non-null.
     */
    private void buildCells() {
        cells.clear();
        for (SaleInfo sale : sales) {
            LabelCell labelCell = new LabelCell(sale.getLabel(), sale.getName(), sale.getCountdown(),
                    sale.getPromotionId());
            cells.add(labelCell);
            // The loop bound is min(item count, 3).
            for (int i = 0; i < (sale.getItems().size() <= 3 ? sale.getItems().size() : 3); ++i) {
                SaleGoods saleGoods = sale.getItems().get(i);
                GoodsCell goodsCell = new GoodsCell(saleGoods.getSpecId(),
                                                    saleGoods.getGoodsId(),
                                                    saleGoods.getGoodsName(),
                                                    saleGoods.getPicture(),
                                                    saleGoods.getPrice(),
                                                    saleGoods.getSurplus(),
                                                    saleGoods.getSaleCount(),
                                                    saleGoods.getSpecName1(),
                                                    saleGoods.getSpecName2());
                cells.add(goodsCell);
            }
            if (sale.getItems().size() > 3) {
                // Every promotion starts collapsed here, so its toggle cell is created with show
                // false.
                MoreCell moreCell = new MoreCell(sale.getPromotionId(), false);
                cells.add(moreCell);
            }
        }
    }

    /**
     * show and the toggle cell's flag must agree: expanding assumes a collapsed list and
     * collapsing assumes the layout built by the expand branch. Both branches end with a full
     * notifyDataSetChanged rather than ranged notifications.
     */
    private void toggleMore(int promotionId, boolean show) {
        List<SaleCell> otherCells = new ArrayList<>();
        int start = -1;
        int end = -1;

        if (show) {
            // Expanding rebuilds everything from sales, so any other promotion that was expanded
            // is collapsed back to three goods.
            cells.clear();
            for (SaleInfo sale : sales) {
                LabelCell labelCell = new LabelCell(sale.getLabel(), sale.getName(), sale.getCountdown(),
                        sale.getPromotionId());
                cells.add(labelCell);
                // With 7 items, the chosen promotion gets max 7 and every other promotion gets
                // min(size, 3).
                int max = sale.getPromotionId() == promotionId ? sale.getItems().size() : sale.getItems().size() <= 3 ? sale.getItems().size() : 3;
                for (int i = 0; i < max; ++i) {
                    SaleGoods saleGoods = sale.getItems().get(i);
                    GoodsCell goodsCell = new GoodsCell(saleGoods.getSpecId(),
                            saleGoods.getGoodsId(),
                            saleGoods.getGoodsName(),
                            saleGoods.getPicture(),
                            saleGoods.getPrice(),
                            saleGoods.getSurplus(),
                            saleGoods.getSaleCount(),
                            saleGoods.getSpecName1(),
                            saleGoods.getSpecName2());
                    cells.add(goodsCell);
                }
                if (sale.getItems().size() > 3) {
                    // Only the chosen promotion's toggle cell is marked shown, which makes it bind
                    // as the collapse control.
                    MoreCell moreCell = new MoreCell(sale.getPromotionId(), sale.getPromotionId() == promotionId);
                    cells.add(moreCell);
                }
            }
        } else {

            // remove the goods after the first three, up to the cell before the closing MoreCell
            for (int i = 0; i < cells.size(); ++i) {
                SaleCell saleCell = cells.get(i);

                if (saleCell instanceof LabelCell) {
                    if (((LabelCell) saleCell).getPromotionId() == promotionId) {
                        // The label plus its first three goods are kept, so removal starts 4 cells
                        // after the label.
                        start = i + 4;
                    } else if (start != -1 && i > start) {
                        // The next label's predecessor is this promotion's toggle cell, so the
                        // last goods cell is 2 before it. For example, with the label at 0, goods
                        // at 1 to 7, the toggle at 8 and the next label at 9: start is 4, end is
                        // 7, and cells 4 to 7 are removed.
                        end = i - 2;
                        break;
                    }
                }
            }
            // the last promotion has no following label; its MoreCell is the final cell
            if (start != -1 && end == -1) {
                // For a promotion with 7 items at the end of the list, that is the label at 0 and
                // goods 1 to 7 with the toggle at 8, which gives end = 9 - 2 = 7.
                end = cells.size() - 2;
            }

            for (int j = 0; j < cells.size(); ++j) {
                SaleCell saleCell = cells.get(j);

                // If no label matched, start and end stay -1, j > -1 holds for every j, and every
                // cell is kept unchanged.
                if (j < start || j > end) {
                    // The cell right after the removed range is this promotion's toggle cell;
                    // clearing its flag makes it bind as the expand control again.
                    if (j == end + 1 && saleCell instanceof MoreCell) {
                        ((MoreCell) saleCell).setShow(false);
                    }
                    otherCells.add(saleCell);
                }
            }

            cells = otherCells;
        }
        // Rebinding every label also recomputes each countdown from loadedAt, so the remaining
        // times stay consistent after the list changes.
        notifyDataSetChanged();
    }

    /**
     * Remaining time is computed from loadedAt on every bind, so a recycled or rebound row keeps
     * counting from the same moment instead of restarting at the full countdown. For example, a
     * countdown of 90 with 30000 ms since load starts at 60000 ms.
     */
    private void bindLabel(LabelViewHolder holder, int position) {
        final LabelCell labelCell = (LabelCell) cells.get(position);
        // The stored countdown is multiplied by 1000 as a long, so 90 becomes 90000, less the
        // time since the sales were loaded.
        holder.countdownView.start(labelCell.getCountdown() * 1000L - (SystemClock.elapsedRealtime() - loadedAt));
        holder.countdownView.restart();
        holder.labelText.setText(labelCell.getLabel());
        holder.descriptionText.setText(labelCell.getName());
    }

    private void bindMore(MoreViewHolder holder, int position) {
        final MoreCell moreCell = (MoreCell) cells.get(position);
        // The text and the arrow both follow the flag: an up arrow while expanded, a down arrow
        // while collapsed.
        holder.moreText.setText(moreCell.isShow() ? "点击收回" : "查看更多");
        Drawable drawable = holder.root.getContext().getResources().getDrawable(
                moreCell.isShow() ? R.mipmap.ic_action_keyboard_arrow_up : R.mipmap.ic_action_keyboard_arrow_down);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
        // minimum size is set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.moreText.setCompoundDrawables(drawable, null, null, null);
        holder.root.setTag(moreCell.getPromotionId());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the cell bound here. Inverting its flag picks the branch:
                // collapsed leads to the expand rebuild, expanded leads to the trim.
                toggleMore(moreCell.getPromotionId(), !moreCell.isShow());
            }
        });
    }

    private void bindGoods(GoodsViewHolder holder, int position) {
        final GoodsCell goodsCell = (GoodsCell) cells.get(position);
        ImageLoaderUtil.loadImageNoCache(goodsCell.getPicture(), holder.picture, activity);
        holder.priceText.setText(String.format("$ %s", AppUtils.divideByHundred(goodsCell.getPrice())));
        holder.nameText.setText(goodsCell.getGoodsName());
        // The bar shows the share still available: surplus 3 with 7 sold gives progress 3 of max
        // 10.
        holder.progressBar.setMax(goodsCell.getSurplus() + goodsCell.getSaleCount());
        holder.progressBar.setProgress(goodsCell.getSurplus());
        String remain;
        // Zero surplus shows the sold-out string, and the buy button is disabled further down.
        if (goodsCell.getSurplus() == 0) {
            remain = holder.nameText.getContext().getString(R.string.sale_out);
        } else {
            remain = String.format("仅剩 %s 件", goodsCell.getSurplus());
        }
        holder.remainText.setText(remain);
        // An empty second spec name is shown as a blank, which leaves only a trailing space after
        // the first name.
        holder.specText.setText(String.format("规格: %s %s",
                goodsCell.getSpecName1(),
                AppUtils.isEmpty(goodsCell.getSpecName2()) ? "" : goodsCell.getSpecName2()));

        // The buy button and the whole row open the same route, keyed by the spec id.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openRouteByCode(activity, "goodsSpecUrl", String.valueOf(goodsCell.getSpecId()));
            }
        });
        holder.buyButton.setEnabled(goodsCell.getSurplus() != 0);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openRouteByCode(activity, "goodsSpecUrl", String.valueOf(goodsCell.getSpecId()));
            }
        });
    }

    /**
     * The load time is taken before the cells are built, and every later countdown is measured
     * against it.
     */
    public void setSales(List<SaleInfo> sales) {
        this.sales = sales;
        loadedAt = SystemClock.elapsedRealtime();
        buildCells();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public int getItemViewType(int position) {
        SaleCell saleCell = cells.get(position);
        // Label cells give 0, toggle cells give 2 and everything else gives 1. These numbers must
        // match the cases in onCreateViewHolder.
        return saleCell instanceof LabelCell ? 0 : saleCell instanceof MoreCell ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class follows from the view type of the cell at this position, so each cast
        // matches the cell that the bind method reads.
        if (holder instanceof LabelViewHolder) {
            bindLabel((LabelViewHolder) holder, position);
        } else if (holder instanceof MoreViewHolder) {
            bindMore((MoreViewHolder) holder, position);
        } else {
            bindGoods((GoodsViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any view type other than 0 to 2, but getItemViewType returns
        // only those three values.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new LabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_sale_countdown, parent, false));
                break;
            case 1:
                holder = new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_sale, parent, false));
                break;
            case 2:
                holder = new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_sale_more, parent, false));
                break;
        }
        return holder;
    }

    private static class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelText;
        private TextView descriptionText;
        private CountdownView countdownView;

        LabelViewHolder(View view) {
            super(view);
            this.labelText = (TextView) view.findViewById(R.id.tv_label);
            this.descriptionText = (TextView) view.findViewById(R.id.tv_sale_description);
            this.countdownView = (CountdownView) view.findViewById(R.id.time_countdown);
        }
    }

    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView picture;
        private TextView nameText;
        private TextView priceText;
        private ProgressBar progressBar;
        private TextView remainText;
        private TextView buyButton;
        private TextView specText;

        GoodsViewHolder(View view) {
            super(view);
            this.root = view.findViewById(R.id.root);
            this.picture = (ImageView) view.findViewById(R.id.iv_pic);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.priceText = (TextView) view.findViewById(R.id.tv_price);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            this.remainText = (TextView) view.findViewById(R.id.tv_remain);
            this.buyButton = (TextView) view.findViewById(R.id.tv_buy);
            this.specText = (TextView) view.findViewById(R.id.tv_specification);
        }
    }

    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView moreText;

        MoreViewHolder(View view) {
            super(view);
            this.root = view.findViewById(R.id.root);
            this.moreText = (TextView) view.findViewById(R.id.tv_more);
        }
    }
    /**
     * Empty common type that lets label, goods and toggle cells share one list; the kind of cell
     * is told apart with instanceof.
     */
    private static class SaleCell extends BaseBean {

    }

    /**
     * Header row of one promotion. countdown is in seconds, as bindLabel multiplies it by 1000,
     * and promotionId is how toggleMore finds where this promotion's cells begin.
     */
    private static class LabelCell extends SaleCell {
        private String label;
        private String name;
        private long countdown;
        private int promotionId;

        public LabelCell(String label, String name, long countdown, int promotionId) {
            this.label = label;
            this.name = name;
            this.countdown = countdown;
            this.promotionId = promotionId;
        }

        public long getCountdown() {
            return countdown;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public int getPromotionId() {
            return promotionId;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPromotionId(int promotionId) {
            this.promotionId = promotionId;
        }
    }

    /**
     * One goods row, copied field by field from a SaleGoods object when the cells are built. price
     * stays a string until it is formatted at bind time.
     */
    private static class GoodsCell extends SaleCell {
        private int specId;
        private int goodsId;
        private String goodsName;
        private String picture;
        private String price;
        private int surplus;
        private int saleCount;
        private String specName1;
        private String specName2;

        public GoodsCell(int specId, int goodsId, String goodsName, String picture, String price, int surplus,
                         int saleCount, String specName1, String specName2) {
            this.specId = specId;
            this.goodsId = goodsId;
            this.goodsName = goodsName;
            this.picture = picture;
            this.price = price;
            this.surplus = surplus;
            this.saleCount = saleCount;
            this.specName1 = specName1;
            this.specName2 = specName2;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPicture() {
            return picture;
        }

        public String getPrice() {
            return price;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public int getSpecId() {
            return specId;
        }

        public String getSpecName1() {
            return specName1;
        }

        public String getSpecName2() {
            return specName2;
        }

        public int getSurplus() {
            return surplus;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public void setSpecName1(String specName1) {
            this.specName1 = specName1;
        }

        public void setSpecName2(String specName2) {
            this.specName2 = specName2;
        }

        public void setSurplus(int surplus) {
            this.surplus = surplus;
        }
    }

    /**
     * Expand or collapse row for a promotion with more than three items. show is true while all of
     * its goods are listed.
     */
    private static class MoreCell extends SaleCell {
        private int promotionId;
        private boolean show;

        public MoreCell(int promotionId, boolean show) {
            this.promotionId = promotionId;
            this.show = show;
        }

        public int getPromotionId() {
            return promotionId;
        }

        public boolean isShow() {
            return show;
        }

        public void setPromotionId(int promotionId) {
            this.promotionId = promotionId;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
