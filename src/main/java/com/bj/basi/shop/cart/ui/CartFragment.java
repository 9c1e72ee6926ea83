/*
 * Shows the shopping cart in a swipe-to-delete list, with a footer for select-all, the total price
 * and an action button. That button places an order or deletes items, depending on edit mode. The
 * fragment serves as CartPresenter's view: loadCart results arrive in showCart, which builds the
 * adapter once and reuses it, while deletion and clearing results update the adapter's list
 * locally. The adapter receives this fragment as its CartActionListener and reports changes
 * through onCartChanged, which redraws the footer and, for a real position, pushes that one item
 * to the server. The cart loads on resume when UserManager reports a login and on LoginSuccess
 * events. EventBus registration in setupViews is paired with unregistration in onDestroy.
 */
package com.bj.basi.shop.cart.ui;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.BasiCart;
import com.bj.basi.shop.cart.CartActionListener;
import com.bj.basi.shop.cart.adapter.CartAdapter;
import com.bj.basi.shop.cart.presenter.CartPresenter;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.event.HideInput;
import com.bj.basi.shop.event.LoginSuccess;
import com.bj.basi.shop.event.LogoutSuccess;
import com.bj.basi.shop.main.ui.activity.MainActivity;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.AlertDialogBuilder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CartFragment extends BaseFragment implements View.OnClickListener,CartActionListener, CartPresenter.CartView {
    private CartPresenter presenter;
    /**
     * Null until the first non-empty showCart. Every other use either checks for null or can only
     * run after a cart has been shown, through the swipe menu, a delete or a clear.
     */
    private CartAdapter adapter;
    private TextView selectAllView;
    private TextView totalPriceView;
    private TextView operateView;
    /**
     * Set to GONE whenever the cart is empty, cleared or emptied by a delete, and shown again when
     * items load.
     */
    private View cartLayout;
    /**
     * The top-bar text button that toggles edit mode. It is invisible and disabled while the cart
     * is empty.
     */
    private TextView editView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void setupViews() {
        presenter = new CartPresenter(this);
        editView = (TextView) rootView.findViewById(R.id.tv_action_right);
        editView.setText(getStringRes(R.string.edit));
        editView.setVisibility(View.VISIBLE);
        editView.setOnClickListener(this);

        ImageView customer = (ImageView) rootView.findViewById(R.id.iv_action_right);
        customer.setImageResource(R.mipmap.message);
        customer.setVisibility(View.VISIBLE);
        customer.setOnClickListener(this);

        operateView = (TextView) rootView.findViewById(R.id.tv_cart_operate);
        operateView.setOnClickListener(this);

        selectAllView = (TextView) rootView.findViewById(R.id.tv_selected_num);
        totalPriceView = (TextView) rootView.findViewById(R.id.tv_selected_price);
        selectAllView.setOnClickListener(this);

        cartLayout = rootView.findViewById(R.id.layout_cart);
        // The ad request starts here whether or not a cart is loaded. The cart itself is loaded in
        // onResume or on LoginSuccess.
        presenter.loadAd();
        rootView.findViewById(R.id.tv_ad).setOnClickListener(this);
        rootView.findViewById(R.id.tv_empty_cart).setOnClickListener(this);

        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to the
        // fragment and keeps delivering events to it after it is destroyed.
        EventBus.getDefault().register(this);

    }

    @Override
    protected String getTitleText() {
        return getStringRes(R.string.cart);
    }

    /**
     * mode holds the state before the toggle. Leaving edit mode (mode true) pushes the whole list
     * with syncCart, so changes made while editing are saved once on Save. On entering edit mode
     * the action button reads "delete selected". On leaving, it shows the order label with the
     * count when items are selected, so 3 valid selected gives make_order_num formatted with 3.
     */
    private void toggleEditMode(View v) {
        if (adapter != null) {
            boolean mode = adapter.isEditMode();
            ((TextView) v).setText(getStringRes(!mode ? R.string.save : R.string.edit));
            adapter.setEditMode(!mode);
            if (mode) {
                presenter.syncCart(adapter.getCarts());
            }
            totalPriceView.setVisibility(adapter.isEditMode() ? View.INVISIBLE : View.VISIBLE);
            String order = adapter.getValidSelectedCount() == 0 ? getStringRes(R.string.make_order) : String.format(getStringRes(R.string.make_order_num), adapter.getValidSelectedCount());
            operateView.setText(!mode ? getStringRes(R.string.delete_selected) : order);
        }
    }

    /**
     * In edit mode, selecting every row asks for confirmation and then clears the whole cart
     * instead of deleting by id. With 4 rows, selecting all 4 opens the dialog, while selecting 2
     * calls deleteItems with those 2 ids. Outside edit mode the selected items are handed to the
     * order screen.
     */
    private void onOperateClicked() {
        if (adapter != null) {
            if (adapter.isEditMode()) {
                List<Integer> ids = adapter.getSelectedCartIds();
                if (ids.size() == adapter.getItemCount()) {
                    new AlertDialogBuilder(getContext()).builder().setTitle(getStringRes(R.string.tip))
                            .setMessage(getStringRes(R.string.make_sure_clear_cart)).setPositiveButton(getStringRes(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.clearCart();
                                }
                            }).setNegativeButton(getStringRes(R.string.cancel), null).setCancelable(false).setPositiveButtonColor(R.color.colorPrimary)
                            .setNegativeButtonColor(R.color.colorPrimary).show();
                } else {
                    presenter.deleteItems(ids);
                }
            } else {
                AppNavigator.openCartOrder(getActivity(), adapter.getSelectedCarts());
            }
        }
    }

    /**
     * pos is the adapter position from the swipe menu. The single cart id is wrapped in a list so
     * it takes the same deleteItems and onItemsDeleted path as a multi-select delete.
     */
    private void deleteItemAt(int pos) {
        List<Integer> ids = new ArrayList<>();
        ids.add(adapter.getCarts().get(pos).getCartId());
        presenter.deleteItems(ids);
    }

    /**
     * Reached only after the user confirmed the dialog and the server accepted the clear. It
     * resets the adapter and edit mode locally instead of reloading, then redraws the footer with
     * -1 so nothing is synced.
     */
    @Override
    public void onCartCleared() {
        AppUtils.showToast(getContext(), getStringRes(R.string.clear_cart_success));
        adapter.setCarts(null);
        adapter.setEditMode(false);
        editView.setText(getStringRes(R.string.edit));
        editView.setVisibility(View.INVISIBLE);
        editView.setEnabled(false);
        cartLayout.setVisibility(View.GONE);
        onCartChanged(-1);
    }


    /**
     * Called with a row position when one item changed, or with -1 just to redraw the footer.
     */
    @Override
    public void onCartChanged(int pos) {
        if (adapter != null) {
            Drawable unselected = getResources().getDrawable(R.mipmap.un_selected);
            Drawable selected = getResources().getDrawable(R.mipmap.selected);
            // setCompoundDrawables draws nothing unless bounds are set, so each drawable is first
            // sized to its minimum width and height.
            unselected.setBounds(0, 0, unselected.getMinimumWidth(), unselected.getMinimumHeight());
            selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
            // Select-all shows as checked when every valid item is selected. With no valid items
            // both counts are 0, so it also shows as checked.
            selectAllView.setCompoundDrawables(adapter.getValidSelectedCount() == adapter.getValidCount() ? selected : unselected, null, null, null);
            selectAllView.setText(getStringRes(R.string.select_all));
            totalPriceView.setVisibility(adapter.isEditMode() ? View.INVISIBLE : View.VISIBLE);
            // The selected total is turned into a string and passed through
            // AppUtils.divideByHundred before being formatted into total_amount.
            totalPriceView.setText(String.format(getStringRes(R.string.total_amount), AppUtils.divideByHundred(String.valueOf(adapter.getSelectedTotal()))));
            // In both modes the action button stays disabled until at least one valid item is
            // selected.
            operateView.setEnabled(adapter.getValidSelectedCount() > 0);
            if (!adapter.isEditMode()) {
                operateView.setText(adapter.getValidSelectedCount() == 0 ? getStringRes(R.string.make_order) : String.format(getStringRes(R.string.make_order_num), adapter.getValidSelectedCount()) );
            } else {
                operateView.setText(getStringRes(R.string.delete_selected));
            }
            // Only a real position triggers a server sync, and only for that one item. The -1
            // calls from load, delete and clear skip it.
            if (adapter.getCarts() != null && pos >= 0) {
                List<BasiCart> list = new ArrayList<>();
                list.add(adapter.getCarts().get(pos));
                presenter.syncCart(list);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        AppUtils.showToast(getContext(), message);
    }

    /**
     * Serves both the presenter's load result and logout, which calls it with null.
     */
    @Override
    public void showCart(List<BasiCart> carts) {
        // When empty, editing and the cart layout are hidden and the adapter is emptied if one
        // exists. With no adapter, the final onCartChanged does nothing.
        if (AppUtils.isListEmpty(carts)) {
            editView.setText(getStringRes(R.string.edit));
            editView.setVisibility(View.INVISIBLE);
            editView.setEnabled(false);
            cartLayout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setCarts(null);
            }
        } else {
            editView.setVisibility(View.VISIBLE);
            editView.setEnabled(true);
            cartLayout.setVisibility(View.VISIBLE);
            // The RecyclerView is set up only on the first non-empty load. Later loads just swap
            // the data in the existing adapter.
            if (adapter == null) {
                adapter = new CartAdapter(getActivity(), carts, this);
                SwipeMenuRecyclerView cart = (SwipeMenuRecyclerView) rootView.findViewById(R.id.rv_cart);
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                cart.setLayoutManager(manager);
                cart.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // Tapping the swipe menu item closes the menu and deletes the row at the swiped
                // adapter position.
                cart.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge) {
                        menuBridge.closeMenu();
                        deleteItemAt(menuBridge.getAdapterPosition());
                    }
                });
                cart.setSwipeMenuCreator(new SwipeMenuCreator() {
                    @Override
                    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                        // Each row gets one right-side menu item: a delete icon on the primary
                        // color, 220 wide and filling the row height.
                        rightMenu.addMenuItem(new SwipeMenuItem(getContext()).setBackgroundColorResource(R.color.colorPrimary).setImage(R.mipmap.delete)
                                .setWidth(220).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                });
                // recyclerview-swipe 1.1 takes its menu listeners before the adapter
                cart.setAdapter(adapter);
            }
            // Every fresh load resets edit mode and the button label, discarding any edit session
            // in progress.
            adapter.setEditMode(false);
            editView.setText(getStringRes(R.string.edit));
            adapter.setCarts(carts);
        }
        onCartChanged(-1);
    }

    @Override
    public void onCartItemChanged(BasiCart basiCart) {

    }
    //------商品点击--------
    @Override
    public void onGoodsClick(int id) {
        // Opens the goods page through the "goodsUrl" route, passing the id as a string.
        AppNavigator.openRouteByCode(getContext(), "goodsUrl", String.valueOf(id));
    }

    @Override
    public void showAd(String ad) {
        TextView adView = (TextView) rootView.findViewById(R.id.tv_ad);
        // An empty ad text hides the banner instead of showing a blank strip.
        if (AppUtils.isEmpty(ad)){
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.setText(ad);
        }
    }

    /**
     * Rebuilds the list without the deleted ids instead of reloading from the server. For example,
     * carts 5, 7 and 9 with [7] deleted leave 5 and 9.
     */
    @Override
    public void onItemsDeleted(List<Integer> cartIds) {
        List<BasiCart> newCart = new ArrayList<>();
        List<BasiCart> olds = adapter.getCarts();
        for (int i = 0; i < olds.size(); i++){
            BasiCart item = olds.get(i);
            boolean deleted = false;
            for (int j = 0; j < cartIds.size(); j++){
                if (item.getCartId() == cartIds.get(j)){
                    deleted = true;
                }
            }
            if (!deleted){
                newCart.add(item);
            }
        }
        adapter.setCarts(newCart);
        // When nothing remains, the edit button and the cart layout are hidden, as in the empty
        // branch of showCart.
        if (AppUtils.isListEmpty(newCart)){
            editView.setVisibility(View.INVISIBLE);
            editView.setEnabled(false);
            cartLayout.setVisibility(View.GONE);
        }
        onCartChanged(-1);
    }

    //----------事件----------
    @Subscribe
    public void hideInput(HideInput e) {
        if (adapter != null) {
            // Only the field that currently has focus in the adapter is normalised. Its cursor is
            // hidden whether or not the text was changed.
            EditText editText = adapter.getFocusedEdit();
            if (editText != null) {
                // 数量为空或为0时恢复为1
                if (AppUtils.isEmpty(editText.getText()) || "0".equals(editText.getText().toString())) {
                    editText.setText("1");
                }
                editText.setCursorVisible(false);
            }
        }
    }
    @Subscribe
    public void loginSuccess(LoginSuccess e){
        // Reloads so that the logged-in user's cart replaces whatever was shown.
        presenter.loadCart();
    }
    @Subscribe
    public void logoutSuccess(LogoutSuccess e){
        // Passing null takes the empty branch of showCart, which wipes the list without a request.
        showCart(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_action_right:
                AppNavigator.openCustomerService(getContext());
                break;
            case R.id.tv_action_right:
                toggleEditMode(v);
                break;
            case R.id.tv_cart_operate:
                onOperateClicked();
                break;
            case R.id.tv_selected_num:
                if (adapter != null) {
                    adapter.toggleSelectAll();
                }
                break;
            // The ad banner and the empty-cart link both switch the host activity to the bv_top
            // tab. The cast requires this fragment to be hosted by MainActivity.
            case R.id.tv_ad:
                ((MainActivity)getActivity()).selectTab(R.id.bv_top);
                break;
            case R.id.tv_empty_cart:
                ((MainActivity)getActivity()).selectTab(R.id.bv_top);
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while logged in, so the list is refreshed each time the screen
        // returns. When logged out, the current view is left as it is.
        if (UserManager.getInstance().isLoggedIn()){
            presenter.loadCart();
        }
    }
}
