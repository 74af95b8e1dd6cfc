/*
 * Popup for choosing product options and a quantity before a confirm action. bindGoods fills the
 * header and builds one SelectSpecView row per spec. Picking an option writes the selection into
 * that spec; when a product id comes back, a signed request is posted whose response refreshes the
 * header and each option's product id. The quantity is held in count, which the numText watcher
 * re-parses on every text change, so every quantity control works by setting that text. The
 * confirm buttons check that each spec has a selection and that count is at least 1 before calling
 * their listener. Showing animates, and the real dismiss waits for the exit animation.
 */
package com.telnolio.glycuresis.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsSelectBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecSelectPopup extends PopupWindow {
    private Activity activity;
    private View contentView;
    private View divider;
    private ImageView iconView;
    private TextView nameText;
    private TextView priceText;
    private TextView saleText;
    private List<GoodsSelectBean.SpecBean> specList = new ArrayList<>();
    private LinearLayout specContainer;
    private View closeView;
    private TextView numText;
    /**
     * Quantity mirrored from numText by the text watcher; it is 0 when the text is not a number.
     */
    private int count;
    private TextView firstButton;
    private TextView secondButton;
    /**
     * Product id passed to the confirm listeners; it stays "-1" until onProductSelected receives a
     * non-empty id.
     */
    private String selectedProductId = "-1";

    public SpecSelectPopup(Activity activity, View rootView, int width, int height) {
        super(rootView, width, height);
        this.activity = activity;
        update();
        // The soft keyboard starts hidden, and the window resizes for it when it appears.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new BitmapDrawable());
        // A tap on the root area outside the content dismisses the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = rootView.findViewById(R.id.layout_content);
        divider = rootView.findViewById(R.id.view_div);
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_include);
        nameText = (TextView) contentLayout.findViewById(R.id.tv_name);
        priceText = (TextView) contentLayout.findViewById(R.id.tv_price);
        saleText = (TextView) contentLayout.findViewById(R.id.tv_sale);
        iconView = (ImageView) contentLayout.findViewById(R.id.iv_icon);
        // Setting any listener, even null, makes the view clickable, so taps inside the content
        // are consumed and never reach the root's dismiss listener.
        contentView.setOnClickListener(null);

        specContainer = (LinearLayout) rootView.findViewById(R.id.layout_specifications);
        closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final ImageView downButton = (ImageView) rootView.findViewById(R.id.iv_down);
        ImageView upButton = (ImageView) rootView.findViewById(R.id.iv_up);
        numText = (TextView) rootView.findViewById(R.id.tv_num);
        numText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                try {
                    // Any non-numeric text, including empty text, is caught and treated as 0.
                    int num = Integer.parseInt(s.toString());
                    count = num;
                } catch (Exception e) {
                    count = 0;
                }
                // The minus icon switches image at 1 or below, where decrementing no longer lowers
                // the count.
                if (count <= 1) {
                    downButton.setImageResource(R.mipmap.pd_ic_num_minus_un2x);
                } else {
                    downButton.setImageResource(R.mipmap.pd_ic_num_minus2x);
                }
            }
        });
        numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity dialog hides the keyboard whenever it is dismissed, whichever
                // button closed it.
                ChangeNumDialog dialog = new ChangeNumDialog(SpecSelectPopup.this.activity) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        hideKeyboard();
                    }
                };
                dialog.setCount(Integer.parseInt(numText.getText().toString()));
                // Cancel only closes the dialog; the shown quantity stays as it was.
                dialog.setNoButton(SpecSelectPopup.this.activity.getString(R.string.cancel), new ChangeNumDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick(ChangeNumDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setYesButton(SpecSelectPopup.this.activity.getString(R.string.sure), new ChangeNumDialog.OnYesClickListener() {
                    @Override
                    public void onConfirm(ChangeNumDialog dialog, int count) {
                        // Writing the text lets the watcher update count.
                        numText.setText(count + "");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        firstButton = (TextView) rootView.findViewById(R.id.tv_btn1);
        secondButton = (TextView) rootView.findViewById(R.id.tv_btn2);

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below 1: from 0 or 1 it gives 1, and from 3 it gives 2.
                if (count <= 1) {
                    count = 1;
                } else {
                    count--;
                }
                numText.setText("" + count);
            }
        });
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments with no upper limit.
                count++;
                numText.setText("" + count);
            }
        });
    }

    /**
     * Shows only the first button, with the given background and, when non-empty, the given text;
     * its click validates before calling listener.
     */
    public void showSingleButton(int background, String text, final OnSingleConfirmListener listener) {
        firstButton.setVisibility(View.VISIBLE);
        secondButton.setVisibility(View.GONE);
        firstButton.setBackground(activity.getResources().getDrawable(background));
        if (!TextUtils.isEmpty(text)) {
            firstButton.setText(text);
        }
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first spec with no selection and shows that spec's own empty tip.
                for (GoodsSelectBean.SpecBean spec : specList) {
                    if (TextUtils.isEmpty(spec.getSelectContent())) {
                        ToastUtils.showToast(spec.getEmptyTip());
                        return;
                    }
                }
                // A quantity below 1 is refused, and the shown quantity is reset to 0.
                if (count < 1) {
                    ToastUtils.showToast("商品数量不能小于1");
                    count = 0;
                    numText.setText("" + count);
                    return;
                }
                // Passes the current product id, "-1" if none was picked, together with the
                // quantity.
                listener.onConfirm(selectedProductId, count);
            }
        });
    }

    /**
     * Shows both buttons. Each runs the same spec and quantity checks, then calls its own
     * listener: listener1 for the first button, listener2 for the second.
     */
    public void showDoubleButtons(int bg1, String text1, int bg2, String text2, final OnSingleConfirmListener listener1, final OnDoubleConfirmListener listener2) {
        secondButton.setVisibility(View.VISIBLE);
        firstButton.setVisibility(View.VISIBLE);
        firstButton.setBackground(activity.getResources().getDrawable(bg1));
        if (!TextUtils.isEmpty(text1)) {
            firstButton.setText(text1);
        }
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (GoodsSelectBean.SpecBean spec : specList) {
                    if (TextUtils.isEmpty(spec.getSelectContent())) {
                        ToastUtils.showToast(spec.getEmptyTip());
                        return;
                    }
                }
                if (count < 1) {
                    // This button resets a refused quantity to 0.
                    count = 0;
                    numText.setText("" + count);
                    ToastUtils.showToast("商品数量不能小于1");
                    return;
                }
                listener1.onConfirm(selectedProductId, count);
            }
        });
        secondButton.setBackground(activity.getResources().getDrawable(bg2));
        if (!TextUtils.isEmpty(text2)) {
            secondButton.setText(text2);
        }
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (GoodsSelectBean.SpecBean spec : specList) {
                    if (TextUtils.isEmpty(spec.getSelectContent())) {
                        ToastUtils.showToast(spec.getEmptyTip());
                        return;
                    }
                }
                if (count < 1) {
                    ToastUtils.showToast("商品数量不能小于1");
                    // This button resets a refused quantity to 1 rather than 0.
                    count = 1;
                    numText.setText("" + count);
                    return;
                }
                listener2.onConfirm(selectedProductId, count);
            }
        });
    }

    public void bindGoods(final GoodsSelectBean bean) {
        // The list is the bean's own list object, so selections made in the rows are written into
        // the bean's SpecBean objects.
        specList = bean.getList();
        count = bean.getCount();
        numText.setText("" + count);
        loadGoodsInfo(bean.getImageUrl(), bean.getTitle(), bean.getPrice(), bean.getMktprice());
        // Clears the rows from any earlier bind before building one row per spec.
        specContainer.removeAllViews();
        for (int i = 0; i < specList.size(); i++) {
            final GoodsSelectBean.SpecBean spec = specList.get(i);
            View view = View.inflate(activity, R.layout.item_layout_spec, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(spec.getName());

            SelectSpecView specView = (SelectSpecView) view.findViewById(R.id.gv_spec);
            specView.addSpecOptions(spec.getContent(), spec.getSelectContent());
            specView.setOnTextSelectListener(new SelectSpecView.SpecSelectListener() {
                @Override
                public void onSpecSelected(String selectContent) {
                    // Stores the chosen text on the spec; the confirm buttons check this field.
                    spec.setSelectContent(selectContent);
                }

                @Override
                public void onProductSelected(String product_id) {
                    // An empty id changes nothing and sends no request.
                    if (TextUtils.isEmpty(product_id)) {
                        return;
                    }
                    // The id is recorded before the request, so confirming while the request is
                    // pending already uses the new id.
                    selectedProductId = product_id;
                    Map<String, String> params = new HashMap<>();
                    params.put("product_id", product_id);
                    params.put("member_id", User.getInstance().getMemberMallId());
                    params.put("platform", "ts");

                    String url = AppConstants.ApiUrls.PRODUCT_BASIC_INFO;
                    // The signed POST asks for this product's basic info, sending the member id
                    // and a fixed platform value.
                    HttpHelper.postSigned(url, params, new TipsHttpCallback() {
                        @Override
                        public void onSuc(Object o) {
                            handleResponseStatus((String) o);
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                        }

                        public void handleResponseStatus(String o) {
                            try {
                                // Reads result.page_product_basic; the first image's s_url becomes
                                // the icon url, or empty text when there are no images.
                                JSONObject result = new JSONObject(o).optJSONObject("result").optJSONObject("page_product_basic");
                                JSONArray imagesArray = result.optJSONArray("images");
                                String url = "";
                                if (imagesArray != null && imagesArray.length() > 0) {
                                    JSONObject image = imagesArray.optJSONObject(0);
                                    url = image.optString("s_url");
                                }
                                // Refreshes the header with the selected product's image, title
                                // and price.
                                loadGoodsInfo(url, result.optString("title"), result.optString("price"), result.optString("mktprice"));
                                JSONArray specArray = result.optJSONArray("spec");
                                // Product ids are matched by position: option j of response spec i
                                // updates option j of specList entry i, so both sides must list
                                // specs and options in the same order.
                                for (int i = 0; i < specArray.length(); i++) {
                                    JSONArray typeArray = specArray.optJSONObject(i).optJSONArray("type_info");
                                    List<GoodsSelectBean.SpecBean.ContentBean> typeContent = specList.get(i).getContent();
                                    for (int j = 0; j < typeArray.length(); j++) {
                                        JSONObject obj = typeArray.optJSONObject(j);
                                        typeContent.get(j).setProduct_id(obj.optString("product_id"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is printed, and any updates made before the error
                                // remain.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            specContainer.addView(view, layoutParams);
        }
        // With at least one spec, a white filler whose height is DensityUtils.dip2px(activity, 18)
        // ends the list and the divider is shown. With no specs the divider is INVISIBLE, which
        // keeps its space.
        if (specList.size() != 0) {
            View fillView = new View(activity);
            fillView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(activity, 18));
            specContainer.addView(fillView, layoutParams);
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The image uses the same drawable as placeholder and error image. The sale view is hidden on
     * every call, and mkPrice is not displayed.
     */
    private void loadGoodsInfo(String url, String title, String price, String mkPrice) {
        Glide.with(activity)
                .load(url)
                .error(R.mipmap.pd_img_itme_nor)
                .placeholder(R.mipmap.pd_img_itme_nor)
                .into(iconView);
        nameText.setText(title);
        // The price must be numeric text, or Double.parseDouble throws. It is shown with two
        // decimals, so "12.5" becomes ¥12.50 and "3" becomes ¥3.00.
        priceText.setText("¥" + new DecimalFormat("#0.00").format(Double.parseDouble(price + "")));
        saleText.setVisibility(View.GONE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The root gets the menushow animation, while the content and the close button play
        // popshow.
        getContentView().setAnimation(AnimationUtils.loadAnimation(activity, R.anim.menushow));
        contentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow));
        closeView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow));
    }

    @Override
    public void dismiss() {
        // Every dismiss, including root taps and the close button, first plays popexit on the
        // close button and content. The window itself is dismissed only when that animation ends.
        Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.popexit);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SpecSelectPopup.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        closeView.startAnimation(hideAnimation);
        contentView.startAnimation(hideAnimation);
    }

    private void hideKeyboard() {
        // peekDecorView returns null if the window has no decor yet, in which case there is
        // nothing to hide.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Receives the product id and quantity from the first confirm button.
     */
    public interface OnSingleConfirmListener {
        void onConfirm(String product_id, int count);
    }

    /**
     * Same callback shape, used by the second button in showDoubleButtons.
     */
    public interface OnDoubleConfirmListener {
        void onConfirm(String product_id, int count);
    }
}
