/*
 * RecyclerView adapter for shopping-cart rows. It owns the list of BasiCart it shows and edits
 * those objects in place: a tap on a row or its select icon flips the cart's selection, and the
 * AmountView sets its goods number. Each change is reported to the CartActionListener, with the
 * row position for a quantity change and -1 for a selection change. Binding runs through
 * bindItemWithPayloads, which fills the whole row when there is no payload and only redraws the
 * select icon for "SELECT". Rows with status 2 or marked deleted are masked and unclickable, and
 * are left out of the valid counts and the price total. setCarts carries selection across reloads
 * by cart id.
 */
package com.bj.basi.shop.cart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.BasiCart;
import com.bj.basi.shop.cart.CartActionListener;
import com.bj.basi.shop.widget.AmountView;
import com.bj.common.util.AppUtils;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, AmountView.OnAmountChangeListener {

    /**
     * Live list that callers of getCarts share. mergeCarts replaces the reference with the
     * incoming list rather than copying it.
     */
    private List<BasiCart> carts;
    private LayoutInflater inflater;
    private boolean editMode;
    private Context context;
    /**
     * The quantity EditText the user touched last, recorded by the touch listener set during
     * binding and exposed through getFocusedEdit. It is null until the first touch.
     */
    private EditText focusedEdit;
    private CartActionListener listener;

    static class CartViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView specView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView invalidView;
        private TextView promotionLabel;
        private ImageView selectIcon;
        private ImageView productImage;

        private AmountView amountView;
        private View dividerView;
        private View maskView;
        private View rootView;

        CartViewHolder(View view) {

            super(view);
            rootView = view.findViewById(R.id.root);
            selectIcon = view.findViewById(R.id.iv_select);
            productImage = view.findViewById(R.id.iv_pic);
            nameView = view.findViewById(R.id.tv_name);
            specView = view.findViewById(R.id.tv_specification);
            priceView = view.findViewById(R.id.tv_price);
            amountView = view.findViewById(R.id.amount_view);
            dividerView = view.findViewById(R.id.v_dived);
            invalidView = view.findViewById(R.id.tv_invalid);
            maskView = view.findViewById(R.id.v_mask);
            promotionLabel = view.findViewById(R.id.tv_promotion_label);
            originalPriceView = view.findViewById(R.id.tv_original_price);
            originalPriceView.getPaint().setAntiAlias(true);
            // The strike-through flag is OR-ed into the existing paint flags, so the anti-alias
            // flag set just before is kept.
            originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public CartAdapter(Context context, List<BasiCart> carts, CartActionListener listener){

        this.carts = carts;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Writes the new number into the cart and reports the row position to the listener before the
     * redraw. new Handler() binds to the calling thread's looper, so notifyItemChanged runs as a
     * later message instead of inside the AmountView callback; that is why position is final.
     */
    private void updateGoodsNum(final int position, int num){

        carts.get(position).setGoodsNum(num);
        listener.onCartChanged(position);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position,"PRICE");
            }
        });
    }

    /**
     * When either list is empty, the incoming list simply replaces the current one. Otherwise each
     * new cart whose id matches an old cart takes that cart's selection. For example, with old ids
     * 5 (selected) and 6 and new ids 5 and 9, 5 stays selected and 9 keeps the flag it arrived
     * with. Cost is old size times new size.
     */
    private void mergeCarts(List<BasiCart> carts){

        if (AppUtils.isListEmpty(this.carts) || AppUtils.isListEmpty(carts)){
            this.carts = carts;
        }else {
            for (int i=0;i<this.carts.size();i++){
                BasiCart old = this.carts.get(i);
                for (int j=0;j<carts.size();j++){
                    if (carts.get(j).getCartId() == old.getCartId()){
                        carts.get(j).setSelected(old.isSelected());
                    }
                }
            }
            this.carts = carts;
        }
    }

    public CartViewHolder createViewHolder(View realContentView, int viewType) {
        return new CartViewHolder(realContentView);
    }

    /**
     * Returns the adapter's own list, so changes made through it reach the adapter without any
     * notification.
     */
    public List<BasiCart> getCarts(){

        return carts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((CartViewHolder) holder, position, payloads);
    }

    /**
     * Does all row binding, because RecyclerView calls the three-argument onBindViewHolder, which
     * routes here. An empty payload list means a full bind; otherwise only the first payload is
     * compared.
     */
    public void bindItemWithPayloads(final CartViewHolder holder, final int position, List<Object> payloads){

        super.onBindViewHolder(holder,position,payloads);

        final BasiCart cart = carts.get(position);

        if (AppUtils.isListEmpty(payloads)){

            final String currentPrice = cart.getCurrentPrice();
            // Prices are strings passed through AppUtils.divideByHundred for display. For a rule 3
            // cart, this text is overwritten below with the promotion price.
            holder.priceView.setText(String.format("$ %s",AppUtils.divideByHundred(currentPrice)));
            holder.nameView.setText(cart.getGoodsName());

            holder.specView.setText(String.format("规格: %s %s",cart.getSpecName1(), AppUtils.nullToEmpty(cart.getSpecName2())));

            // The spec's own picture is used, with the goods picture as the fallback when it is
            // empty. context is cast to Activity, so the adapter must be built with an Activity or
            // this throws ClassCastException.
            String url = AppUtils.isEmpty(cart.getSpecPicture())?cart.getPicture():cart.getSpecPicture();
            ImageLoaderUtil.loadImage(url,holder.productImage,(Activity)context);
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onGoodsClick(cart.getGoodsId());
                    }
                }
            });
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onGoodsClick(cart.getGoodsId());
                    }
                }
            });

            // Caps the selectable amount at 200: stock 350 gives 200, and stock 12 gives 12.
            int max = cart.getStock() >= 200 ? 200 : cart.getStock();
            holder.amountView.setMax(max);
            holder.amountView.setAmount(cart.getGoodsNum());
            // The row position is stored as a tag on the AmountView, the select icon and the root
            // view. onAmountChanged and onClick read it back to find the cart.
            holder.amountView.setTag(position);
            holder.amountView.setListener(this);
            holder.selectIcon.setImageResource(cart.isSelected() ? R.mipmap.selected : R.mipmap.un_selected);
            holder.selectIcon.setTag(position);
            holder.selectIcon.setOnClickListener(this);
            holder.rootView.setTag(position);
            // Only the last row hides its divider, and INVISIBLE keeps the space it takes.
            holder.dividerView.setVisibility(position == getItemCount()-1 ? View.INVISIBLE : View.VISIBLE);

            holder.amountView.getEdit().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    focusedEdit = (EditText) view;
                    focusedEdit.setCursorVisible(true);
                    // Returning false lets the EditText go on handling the touch as usual.
                    return false;
                }
            });

            // Both branches set every view they touch because holders are recycled. A valid row
            // bound into a holder last used by an invalid row must undo the mask, the label and
            // the click state.
            if (cart.getStatus() == 2 || cart.isDelete()){
                holder.selectIcon.setVisibility(View.INVISIBLE);
                holder.invalidView.setVisibility(View.VISIBLE);
                holder.rootView.setOnClickListener(null);
                holder.rootView.setClickable(false);
                holder.maskView.setVisibility(View.VISIBLE);
            }else {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.invalidView.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
                holder.rootView.setClickable(true);
                holder.rootView.setOnClickListener(this);
            }

            // The rule picks the promotion label: 0 shows none, 1 a reduction amount, 2 a discount
            // rate, and 3 a promotion price with the original price struck through.
            switch (cart.getRule()){
                case 0:
                    holder.promotionLabel.setVisibility(View.GONE);
                    holder.originalPriceView.setVisibility(View.GONE);
                    break;
                case 1:
                    String reduceStr = String.format(context.getResources().getString(R.string.minus) + "%s $",AppUtils.divideByHundred(cart.getReduceAmount()));
                    holder.promotionLabel.setVisibility(View.VISIBLE);
                    holder.promotionLabel.setText(reduceStr);
                    holder.originalPriceView.setVisibility(View.GONE);
                    break;
                case 2:
                    String discountStr = String.format("%s " + context.getResources().getString(R.string.discount),String.valueOf(cart.getDiscountRate()));
                    holder.promotionLabel.setVisibility(View.VISIBLE);
                    holder.promotionLabel.setText(discountStr);
                    holder.originalPriceView.setVisibility(View.GONE);
                    break;
                case 3:
                    String promotionStr = context.getResources().getString(R.string.promotion_price);

                    holder.promotionLabel.setVisibility(View.VISIBLE);
                    holder.promotionLabel.setText(promotionStr);

                    // The struck-through price falls back to the current price when no original
                    // price is given.
                    String origin = String.format("$ %s", AppUtils.isEmpty(cart.getOriginalPrice()) ? AppUtils.divideByHundred(cart.getCurrentPrice()) : AppUtils.divideByHundred(cart.getOriginalPrice()));
                    holder.originalPriceView.setText(origin);
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                    holder.priceView.setText(String.format("$ %s",AppUtils.divideByHundred(cart.getPromotionPrice())));

                    break;
            }
        }else {
            // Partial bind: "SELECT" redraws only the select icon from the cart's flag.
            if ("PRICE".equals(payloads.get(0))){

            }else if("SELECT".equals(payloads.get(0))){
                holder.selectIcon.setImageResource(cart.isSelected() ? R.mipmap.selected : R.mipmap.un_selected);
            }else if("NUMBER".equals(payloads.get(0))){

            }
        }
    }

    public void bindItem(CartViewHolder holder, int position) {

    }

    /**
     * Carries selection over from the old list, then rebinds every row.
     */
    public void setCarts(List<BasiCart> carts){
        mergeCarts(carts);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onAmountChanged(View view, int amount) {
        // The position comes from the tag set during binding.
        int position = (int) view.getTag();
        updateGoodsNum(position,amount);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    /**
     * If every cart is already selected, all are deselected; otherwise all become selected. For
     * example, with 3 carts and 2 selected, selectedAll ends false, so all 3 are set true. Invalid
     * rows are toggled too, and the SELECT payload redraws only the icons.
     */
    public void toggleSelectAll() {

        if (!AppUtils.isListEmpty(carts)){
            boolean selectedAll = true;
            for (int i=0;i<carts.size();i++){
                selectedAll = selectedAll && carts.get(i).isSelected();
            }
            for (int i=0;i<carts.size();i++){
                carts.get(i).setSelected(!selectedAll);
            }
            notifyItemRangeChanged(0,getItemCount(),"SELECT");
            listener.onCartChanged(-1);
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the ids of all selected carts,
     * which may be an empty list; validity is not checked here.
     */
    public List<Integer> getSelectedCartIds(){

        List<Integer> cartIds = null;
        if (!AppUtils.isListEmpty(carts)){
            cartIds = new ArrayList<>();
            for (int i=0;i<carts.size();i++){
                if (carts.get(i).isSelected()){
                    cartIds.add(carts.get(i).getCartId());
                }
            }
        }

        return cartIds;
    }

    /**
     * Returns null for an empty list; otherwise the selected carts, skipping only those with
     * status 2. The local list shadows the field, which is why the field is read as this.carts.
     */
    public List<BasiCart> getSelectedCarts() {

        List<BasiCart> carts = null;
        if (!AppUtils.isListEmpty(this.carts)){
            carts = new ArrayList<>();
            for (int i=0;i<this.carts.size();i++){
                if (this.carts.get(i).getStatus() == 2){

                }else {
                    if (this.carts.get(i).isSelected()){
                        carts.add(this.carts.get(i));
                    }
                }
            }
        }

        return carts;
    }

    public EditText getFocusedEdit() {
        return focusedEdit;
    }

    public int getValidSelectedCount() {

        int count = 0;
        if (!AppUtils.isListEmpty(carts)){
            for (int i=0;i<carts.size();i++){
                if (carts.get(i).isSelected() && (carts.get(i).getStatus() != 2 && !carts.get(i).isDelete())){
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public int getItemCount() {
        return carts == null ? 0 : carts.size();
    }

    /**
     * Sums goodsNum times unit price over the valid selected carts, in the units the price strings
     * use. Rule 3 carts use the promotion price, which matches what the row shows. For example, 2
     * at "1500" plus 1 at "800" gives 3800. intValue keeps only the low 32 bits of each product.
     */
    public int getSelectedTotal(){

        int total = 0;
        if (!AppUtils.isListEmpty(carts)){
            for (int i=0;i<carts.size();i++){
                if (carts.get(i).isSelected() && (carts.get(i).getStatus() != 2 && !carts.get(i).isDelete())){
                    String price = "";
                    BasiCart cart = carts.get(i);
                    if (cart.getRule() == 3){
                        price = cart.getPromotionPrice();
                    }else {
                        price = cart.getCurrentPrice();
                    }
                    int subTotal = AppUtils.multiplyToBigInteger(String.valueOf(cart.getGoodsNum()), price).intValue();
                    total += subTotal;
                }
            }
        }
        return total;
    }

    /**
     * Counts carts that are neither status 2 nor deleted, whether selected or not.
     */
    public int getValidCount() {

        int count = 0;
        if (!AppUtils.isListEmpty(carts)){
            for (int i=0;i<carts.size();i++){
                if (carts.get(i).getStatus() == 2 || carts.get(i).isDelete()){

                }else {
                    count++;
                }
            }
        }

        return count;
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view itself. parent is still
        // passed so its layout params are applied.
        return inflater.inflate(R.layout.item_cart_better, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((CartViewHolder) holder,position);
    }

    @Override
    public void onClick(View view) {

        // A tap on the select icon or on the whole row flips the cart's selection. The cart is
        // found by the position tag, only its icon is redrawn, and -1 is reported to the listener.
        switch (view.getId()){
            case R.id.iv_select:
            case R.id.root:
                BasiCart cart = carts.get((int)view.getTag());
                cart.setSelected(!cart.isSelected());
                notifyItemChanged((int)view.getTag(),"SELECT");
                listener.onCartChanged(-1);
                break;
            default:
                break;
        }
    }
}
